package listener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Told which employees ({ID, Name} rows) were chosen in UserFilterDialog2.
 */
public interface EmployeeSelectListener {
    void onEmployeesSelected(ArrayList<HashMap<String, String>> employees);
}
