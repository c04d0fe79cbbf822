package com.norvarix.tcs.activity;

import app.ui.SimplePageActivity;

/**
 * The messages (chat) screen opened from the home shell's chat button, the help screens and the
 * menu entry MenuID 4: shows the "name" title it gets (else its label) and its extras.
 */
public class MessageDetailNewActivity extends SimplePageActivity {
}
