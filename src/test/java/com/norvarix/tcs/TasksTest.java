/*
 * Walks employee1 through the task screens against the test server: the projects list, a project's
 * tasks, a task's detail and its actions, and the forms for new tasks and new projects. The
 * navigation helpers chain: projects feeds taskList, which feeds details, and each one reads the
 * next started intent and builds that activity by hand. Small helpers wrap dialogs and pickers,
 * and they idle the main looper after each click so posted UI work runs before the next assertion.
 * The task filter lives in static AppGlobals fields, so setup clears it before each test.
 */
package com.norvarix.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.session.AppGlobals;

import com.norvarix.tcs.activity.ProjectTaskActivity;
import com.norvarix.tcs.activity.TaskActivity;
import com.norvarix.tcs.activity.TaskCompleteActivity;
import com.norvarix.tcs.activity.TaskDetailsActivity;
import com.norvarix.tcs.activity.TaskNewActivity;
import com.norvarix.tcs.activity.TaskNewProjectActivity;
import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;
import com.vincent.filepicker.activity.NormalFilePickActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Tasks: the employee's projects, their task lists and filter, a task's detail and its actions, new tasks and projects. */
public class TasksTest extends AppTest {

    @Before
    public void grantPermissionsAndClearFilter() {
        // Camera and image-read permissions are granted too, for the attachment tests; one test
        // denies the camera again itself.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // These filter fields are static and outlive a test within the same process, so a filter
        // set by one test would otherwise narrow the lists of the next.
        AppGlobals.selectedTaskProjects.clear();
        AppGlobals.selectedTaskUsers.clear();
        AppGlobals.selectedTaskStatuses.clear();
        AppGlobals.taskFromDate = "";
        AppGlobals.taskToDate = "";
    }

    /** employee1 signs in and taps the Tasks tile. */
    static ProjectTaskActivity projects() throws Exception {
        // Position 2 on the login spinner is the employee user type.
        HomeHandlerActivity shell = HomeTest.shell("employee1", "staff1234", 2);
        HomeTest.showsText(shell, "Tasks");
        HomeTest.clickRow(HomeTest.root(shell), "Tasks", R.id.cardView);
        ProjectTaskActivity projects = HomeTest.open(ProjectTaskActivity.class, nextStarted());
        // Waiting for a known project row ensures the list has loaded before anything is clicked.
        HomeTest.showsText(projects, "Lobby renovation");
        return projects;
    }

    /** Projects → the project's row: its task list. */
    static ActivityController<TaskActivity> taskList(String project) throws Exception {
        ProjectTaskActivity projects = projects();
        // The row is scrolled into view first so a RecyclerView item exists to click.
        scrollTo(projects, projects.recyclerView, projects.projectItems, "ProjectName", project);
        HomeTest.clickRow(HomeTest.root(projects), project, R.id.item_attach);
        Intent intent = nextStarted();
        assertEquals(TaskActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TaskActivity> list = Robolectric.buildActivity(TaskActivity.class, intent).setup();
        // The tasks arrive after setup returns, so the adapter is polled until it holds at least
        // one row.
        waitFor("the tasks", () -> list.get().adapter.getItemCount() > 0);
        return list;
    }

    /** Task list → the task's row: its detail. */
    static TaskDetailsActivity details(TaskActivity list, String task, String status) throws Exception {
        // Same approach as taskList, matching the task by its Description field.
        scrollTo(list, list.recyclerView, list.tasks, "Description", task);
        HomeTest.clickRow(HomeTest.root(list), task, R.id.item_attach);
        TaskDetailsActivity details = HomeTest.open(TaskDetailsActivity.class, nextStarted());
        // The status text, such as Not started or Completed, confirms the detail loaded in the
        // expected state.
        HomeTest.showsText(details, status);
        return details;
    }

    /** Scrolls a list to the row whose value under key is the text, and waits for it to show. */
    static void scrollTo(android.app.Activity a, androidx.recyclerview.widget.RecyclerView rv,
                         java.util.List<java.util.HashMap<String, String>> rows, String key, String text) throws Exception {
        // Searches the backing row maps rather than the views, since off-screen rows have no view;
        // returning false until the data arrives makes waitFor try again.
        waitFor(text + " in the list", () -> {
            for (int i = 0; i < rows.size(); i++) {
                if (text.equals(rows.get(i).get(key))) {
                    // Scrolling to the index makes the RecyclerView bind that row so its text can
                    // be found.
                    rv.scrollToPosition(i);
                    return true;
                }
            }
            return false;
        });
        // Checks that the row actually rendered after the scroll.
        HomeTest.showsText(a, text);
    }

    /**
     * Taps the positive button of the latest dialog, which must be an appcompat AlertDialog, then
     * idles the main looper so the click's posted work runs before the caller continues.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a message dialog with this text, then closes it. */
    static void message(String text) throws InterruptedException {
        waitFor("the message \"" + text + "\"", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A missing or dismissed dialog counts as no message yet, so an earlier closed dialog
            // cannot match.
            TextView v = d == null || !d.isShowing() ? null : d.findViewById(R.id.txt_dia);
            return v != null && text.contentEquals(v.getText());
        });
        // Dismissing it lets a later message call wait for a fresh dialog instead of matching this
        // one again.
        ShadowDialog.getLatestDialog().dismiss();
    }

    /**
     * Clicks the view found under root by its visible text, then idles the looper.
     */
    static void click(View root, String text) {
        HomeTest.find(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * In a user picker: the select-all box ticks when tapped and a second tap clears it again; then
     * the list is searched, the named user ticked and the pick confirmed.
     */
    static void pickAfterSearch(DialogFragment picker, String search, String name) {
        CheckBox all = picker.getView().findViewById(R.id.checkBox2);
        // Two taps leave select-all cleared, so only the user ticked after the search ends up
        // chosen.
        all.performClick();
        assertTrue(all.isChecked());
        all.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) picker.getView().findViewById(R.id.editText25)).setText(search);
        // Idling applies the search filter before the named row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        click(picker.getView(), name);
        // button28 confirms the selection.
        picker.getView().findViewById(R.id.button28).performClick();
    }

    /** Opens a user picker while its users load from a dead address, closes it, then lets the load fail. */
    static void closeBeforeTheUsersLoad(FragmentActivity host, View opener, String tag) throws Exception {
        // Port 1 on the loopback address refuses connections, so the users request fails instead
        // of answering.
        AppGlobals.baseUrl = "http://127.0.0.1:1/";
        // The first action opens the picker, and the second closes it with button27;
        // finishAfterLeaving receives both.
        finishAfterLeaving(() -> {
            opener.performClick();
            dialog(host, tag);
        }, () -> dialog(host, tag).getView().findViewById(R.id.button27).performClick());
        // The test server's address is restored so that reopening the picker loads real data.
        AppGlobals.baseUrl = server.baseUrl();
    }

    static <T extends DialogFragment> T dialog(FragmentActivity host, String tag) throws InterruptedException {
        // Idling lets pending fragment transactions commit, so a picker shown by the last click
        // can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast is unchecked: the caller's type parameter decides what the fragment is taken to
        // be.
        @SuppressWarnings("unchecked")
        T d = (T) host.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment without a view has not been shown yet, so it fails just like a missing one.
        assertTrue(tag + " shown", d != null && d.getView() != null);
        return d;
    }

    static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as in DatePicker: pickDate(2030, 9, 1) is 1 October 2030 and
        // later shows as 2030-10-01, while pickDate(2030, 0, 31) shows as 2030-01-31.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void projectsShowTheirProgressAndOpenTheirOpenTasks() throws Exception {
        ProjectTaskActivity projects = projects();
        View lobby = HomeTest.row(HomeTest.root(projects), "Lobby renovation", R.id.item_attach);
        // The row shows the project's new-task count and three percentage figures as the test
        // server's data gives them.
        assertEquals("4 New tasks", ((TextView) lobby.findViewById(R.id.textView174)).getText().toString());
        assertEquals("50%", ((TextView) lobby.findViewById(R.id.textView288)).getText().toString());
        assertEquals("25%", ((TextView) lobby.findViewById(R.id.textView289)).getText().toString());
        assertEquals("25%", ((TextView) lobby.findViewById(R.id.textView290)).getText().toString());
        // A project of which employee1 isn't a member is not listed.
        assertFalse(screenText(projects).contains("Pool maintenance"));

        // Tapping the row starts TaskActivity, which is built here from the started intent.
        lobby.performClick();
        TaskActivity list = Robolectric.buildActivity(TaskActivity.class, nextStarted()).setup().get();
        HomeTest.showsText(list, "Order lobby furniture");
        String text = screenText(list);
        assertTrue(text, text.contains("Choose the floor stone") && text.contains("Paint the walls"));
        // The list opened from a project leaves closed tasks out.
        assertFalse("a closed task is left out: " + text, text.contains("Hang the new lights"));
    }

    @Test
    public void filterByStatusListsTheClosedTasks() throws Exception {
        TaskActivity list = taskList("Lobby renovation").get();
        // filterButton opens the dialog tagged FullScreenNewMemo, and constraintLayout23 inside it
        // opens the status list.
        list.filterButton.performClick();
        DialogFragment filter = dialog(list, "FullScreenNewMemo");
        filter.getView().findViewById(R.id.constraintLayout23).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The status list is a dialog of its own, so its rows are searched in its window's decor
        // view.
        click(picker.getWindow().getDecorView(), "Closed");
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The filter counts the chosen statuses: one tick gives 1 Selected.
        assertEquals("1 Selected", ((TextView) filter.getView().findViewById(R.id.textView276)).getText().toString());
        // button55 applies the filter, and the list must reload to exactly the one closed task.
        filter.getView().findViewById(R.id.button55).performClick();
        waitFor("the closed task only", () -> list.adapter.getItemCount() == 1 && screenText(list).contains("Hang the new lights"));
    }

    @Test
    public void startingATaskPutsItInProgress() throws Exception {
        TaskDetailsActivity details = details(taskList("Tower C handover").get(), "Collect the keys from the contractor", "Not started");
        // A task that is Not started offers only the start button.
        assertEquals(View.VISIBLE, details.startTaskButton.getVisibility());
        assertEquals(View.GONE, details.completeTaskButton.getVisibility());
        assertEquals(View.GONE, details.closeTaskButton.getVisibility());
        // The access token has expired meanwhile: StartProjectTask answers 401, the tokens are refreshed and the start repeated.
        server.expireAccessTokens();
        details.startTaskButton.performClick();
        // Start asks for confirmation first.
        confirm();
        // After the retried start, the task reads In progress with the starter's name.
        HomeTest.showsText(details, "In progress");
        HomeTest.showsText(details, "Started by Sara Khan");
        assertEquals(View.GONE, details.startTaskButton.getVisibility());
        assertEquals(View.VISIBLE, details.completeTaskButton.getVisibility());
    }

    @Test
    public void completingATaskTakesAComment() throws Exception {
        TaskDetailsActivity details = details(taskList("Tower C handover").get(), "Replace the broken tiles", "In progress");
        details.completeTaskButton.performClick();
        confirm();
        Intent intent = nextStarted();
        // The completion screen receives the task's ID as an extra.
        assertEquals("7004", intent.getStringExtra("ID"));
        TaskCompleteActivity complete = HomeTest.open(TaskCompleteActivity.class, intent);
        // Submitting with an empty comment is refused with the enter_description message.
        complete.submitButton.performClick();
        message(complete.getString(R.string.enter_description));

        complete.commentEdit.setText("All tiles replaced");
        complete.submitButton.performClick();
        // The save ends in an AlertDialog, and confirming it finishes the completion screen.
        waitFor("the saved alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        confirm();
        assertTrue(complete.isFinishing());
        // onResume is called directly on the details screen so it reloads; its actions must then
        // include the completion entry with the comment.
        details.onResume();
        waitFor("the completion in the task's actions", () -> details.actions.stream()
                .anyMatch(a -> a.get("Detail").startsWith("Completed by Sara Khan: All tiles replaced")));
        HomeTest.showsText(details, "Completed");
        assertEquals(View.GONE, details.completeTaskButton.getVisibility());
    }

    /** employee1 signs in; the completion screen of task 7004, with its attachment picker open. */
    static TaskCompleteActivity completionPicker() throws Exception {
        HomeTest.shell("employee1", "staff1234", 2);
        // The completion screen is opened straight from an intent with the task's ID and name,
        // skipping the task list.
        TaskCompleteActivity complete = HomeTest.open(TaskCompleteActivity.class,
                new Intent(app(), TaskCompleteActivity.class).putExtra("ID", "7004").putExtra("name", "Replace the broken tiles"));
        // attachButton opens a chooser with document and image buttons.
        complete.attachButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return complete;
    }

    @Test
    public void aDocumentIsAttachedWithoutTheCameraPermission() throws Exception {
        // Takes back the camera permission that setup granted.
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        completionPicker();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_doc).performClick();
        // Choosing a document still starts the file picker.
        assertEquals(NormalFilePickActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cancellingTheCameraShowsNoError() throws Exception {
        TaskCompleteActivity complete = completionPicker();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_image).performClick();
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Hands back a cancelled result with no data, as a dismissed camera does.
        shadowOf(complete).receiveResult(camera, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog must be closed and nothing may be attached.
        assertFalse("no message after a cancelled photo", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, complete.attachments.size());
    }

    @Test
    public void closedTaskLeavesTheOpenList() throws Exception {
        ActivityController<TaskActivity> list = taskList("Tower C handover");
        TaskDetailsActivity details = details(list.get(), "Paint the parking markings", "Completed");
        // A Completed task offers Close; after confirming, the status reads Closed and the button
        // is hidden.
        details.closeTaskButton.performClick();
        confirm();
        HomeTest.showsText(details, "Closed");
        assertEquals(View.GONE, details.closeTaskButton.getVisibility());
        // Pausing and resuming the list makes it reload.
        list.pause().resume();
        // Requiring at least one task keeps a list that is empty mid-reload from passing the
        // check.
        waitFor("the closed task gone", () -> list.get().tasks.size() > 0
                && list.get().tasks.stream().noneMatch(t -> t.get("Description").equals("Paint the parking markings")));
    }

    @Test
    public void newTaskChecksItsFieldsAndJoinsItsProject() throws Exception {
        ProjectTaskActivity projects = projects();
        projects.addTaskButton.performClick();
        TaskNewActivity form = HomeTest.open(TaskNewActivity.class, nextStarted());
        View submit = form.findViewById(R.id.button55);
        // The form checks its fields in a fixed order: project, employees, deadline date, deadline
        // time, description; each submit here shows the message for the first field missing.
        submit.performClick();
        message(form.getString(R.string.please_select_project));
        // Opening the employee picker before a project is chosen is refused with the same message.
        form.findViewById(R.id.constraintLayout28).performClick();
        message(form.getString(R.string.please_select_project));

        form.findViewById(R.id.constraintLayout23).performClick();
        // constraintLayout23 opens the project picker tagged FullScreenDialogProject.
        DialogFragment picker = dialog(form, "FullScreenDialogProject");
        waitFor("the projects", () -> HomeTest.find(picker.getView(), "Car park lighting") != null);
        click(picker.getView(), "Car park lighting");
        // Picking a project writes its name into the form.
        assertEquals("Car park lighting", ((TextView) form.findViewById(R.id.textView276)).getText().toString());
        submit.performClick();
        message(form.getString(R.string.please_select_employees));

        // Opens and closes the employee picker while its load fails, then opens it again against
        // the test server.
        closeBeforeTheUsersLoad(form, form.findViewById(R.id.constraintLayout28), "FullScreenDialogTaskEmployee");
        form.findViewById(R.id.constraintLayout28).performClick();
        DialogFragment employees = dialog(form, "FullScreenDialogTaskEmployee");
        waitFor("the project's members", () -> HomeTest.find(employees.getView(), "Rana Yousef") != null);
        // The picker offers only the chosen project's members, and the user checked here is not
        // one of them.
        assertTrue(HomeTest.find(employees.getView(), "Hamid Ali") == null);
        pickAfterSearch(employees, "rana", "Rana Yousef");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 Selected", ((TextView) form.findViewById(R.id.textView277)).getText().toString());
        submit.performClick();
        message(form.getString(R.string.please_deadline_date));

        form.findViewById(R.id.constraintLayout22).performClick();
        pickDate(2030, 9, 1);
        // No time picked: the deadline is still incomplete.
        submit.performClick();
        message(form.getString(R.string.please_deadline_date));
        form.findViewById(R.id.constraintLayout25).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // With the date 2030-10-01, this time of 9:30 shows in the list as 2030-10-01 09:30:00.
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        submit.performClick();
        message(form.getString(R.string.enter_description));

        ((EditText) form.findViewById(R.id.editTextTextMultiLine4)).setText("Install the motion sensors & timers");
        // The ampersand in the description must come back unchanged in the list.
        submit.performClick();
        waitFor("the saved alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        confirm();
        assertTrue(form.isFinishing());

        // The new task must appear in its project's list.
        scrollTo(projects, projects.recyclerView, projects.projectItems, "ProjectName", "Car park lighting");
        HomeTest.clickRow(HomeTest.root(projects), "Car park lighting", R.id.item_attach);
        TaskActivity list = Robolectric.buildActivity(TaskActivity.class, nextStarted()).setup().get();
        HomeTest.showsText(list, "Install the motion sensors & timers");
        HomeTest.showsText(list, "2030-10-01 09:30:00");
    }

    @Test
    public void employeePickerShownWhenTheScreenTurnsKeepsItsProjectAndForm() throws Exception {
        projects().addTaskButton.performClick();
        ActivityController<TaskNewActivity> controller = Robolectric.buildActivity(TaskNewActivity.class, nextStarted()).setup();
        controller.get().findViewById(R.id.constraintLayout23).performClick();
        DialogFragment picker = dialog(controller.get(), "FullScreenDialogProject");
        waitFor("the projects", () -> HomeTest.find(picker.getView(), "Car park lighting") != null);
        click(picker.getView(), "Car park lighting");
        controller.get().findViewById(R.id.constraintLayout28).performClick();
        dialog(controller.get(), "FullScreenDialogTaskEmployee");
        // Recreate tears the activity down and rebuilds it, as a screen rotation does; the
        // employee picker must come back under its tag.
        controller.recreate();
        TaskNewActivity turned = controller.get();
        DialogFragment employees = dialog(turned, "FullScreenDialogTaskEmployee");
        // The restored picker still lists the project's members, so the project choice survived.
        waitFor("the project's members", () -> HomeTest.find(employees.getView(), "Rana Yousef") != null);
        pickAfterSearch(employees, "rana", "Rana Yousef");
        shadowOf(Looper.getMainLooper()).idle();
        // The pick must reach the rebuilt form.
        assertEquals("1 Selected", ((TextView) turned.findViewById(R.id.textView277)).getText().toString());
    }

    @Test
    public void newProjectChecksItsFieldsAndIsListedForPicking() throws Exception {
        ProjectTaskActivity projects = projects();
        projects.addTaskButton.performClick();
        TaskNewActivity form = HomeTest.open(TaskNewActivity.class, nextStarted());
        form.findViewById(R.id.constraintLayout23).performClick();
        DialogFragment picker = dialog(form, "FullScreenDialogProject");
        waitFor("the projects", () -> HomeTest.find(picker.getView(), "Lobby renovation") != null);
        // floatingActionButton4 in the project picker opens the new-project screen.
        picker.getView().findViewById(R.id.floatingActionButton4).performClick();

        TaskNewProjectActivity project = HomeTest.open(TaskNewProjectActivity.class, nextStarted());
        View submit = project.submitButton;
        // The checks run in the order name, deadline date, description, members.
        submit.performClick();
        message(project.getString(R.string.project_name));
        project.nameInput.setText("Gym & spa fit-out");
        submit.performClick();
        message(project.getString(R.string.select_date));
        project.dateLayout.performClick();
        // Month 0 is January, shown as 2030-01-31.
        pickDate(2030, 0, 31);
        assertEquals("2030-01-31", project.deadlineText.getText().toString());
        submit.performClick();
        message(project.getString(R.string.enter_description));
        project.descriptionInput.setText("Machines & mirrors, 100% new");
        submit.performClick();
        message(project.getString(R.string.please_add_members));

        // The same failed-load close as in the new-task test, this time for the member picker
        // behind optionsButton.
        closeBeforeTheUsersLoad(project, project.optionsButton, "FullScreenDialogStatus");
        project.optionsButton.performClick();
        DialogFragment users = dialog(project, "FullScreenDialogStatus");
        waitFor("the employees", () -> HomeTest.find(users.getView(), "Hamid Ali") != null);
        pickAfterSearch(users, "hamid", "Hamid Ali");
        HomeTest.showsText(project, "Hamid Ali");
        submit.performClick();
        // Saving a project finishes its screen.
        waitFor("the project saved", project::isFinishing);

        // The "newProject" broadcast reloads the picker, which now offers the project.
        waitFor("the new project in the picker", () -> HomeTest.find(picker.getView(), "Gym & spa fit-out") != null);
        // The server adds the new project to the end of taskProjects; its member IDs, in order,
        // and its description are checked exactly, the ampersand and percent sign included.
        JSONArray all = server.data.getJSONArray("taskProjects");
        assertEquals("[130,9]", all.getJSONObject(all.length() - 1).getJSONArray("Members").toString());
        assertEquals("Machines & mirrors, 100% new", all.getJSONObject(all.length() - 1).getString("Description"));
    }
}
