package com.norvarix.tcs.activity;

import app.ui.SimplePageActivity;

/**
 * The reports-search screen of menu item 32 (app.ui.MenuItemClickListener, extra "name"; the
 * opener clears the project/status selections first). Nothing in the tree tells what it searches
 * or which endpoint it calls, so it shows its title and a back button only.
 */
public class ReportsSearchActivity extends SimplePageActivity {
}
