package com.norvarix.tcs.activity;

import app.ui.SimplePageActivity;

/**
 * The memo details screen opened from a memo row (app.ui.MemoClickListener, extra "ID"). No memo
 * details endpoint is named anywhere in the tree, so it shows its title (its label) and the memo's
 * ID only.
 */
public class MemoDetailsActivity extends SimplePageActivity {
}
