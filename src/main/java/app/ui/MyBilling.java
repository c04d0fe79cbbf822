package app.ui;

/**
 * Home tile screen: shows the title and extras HomeAdapter passes.
 */
public class MyBilling extends SimplePageActivity {
}
