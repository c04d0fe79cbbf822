package app.text;

import app.ui.EnumNames;

import androidx.fragment.app.s0_2;

public class SchemeResolver extends HandlerResolver {

    @Override
    public DataHolder findRegistry(String algo) {
        try {
            String lowerAlgo = algo.toLowerCase();
            if (!SUPPORTED_ALGORITHMS.contains(lowerAlgo)) {
                // The error message is assembled from encoded text plus the requested name
                StringBuilder builder = new StringBuilder();
                s0_2.j("",
                        3039, 40, 103, builder, algo);
                String message = EnumNames.build("",
                        3079, 16, 125, builder);
                throw new AppException(message);
            }
            return new MacDigest(lowerAlgo);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
