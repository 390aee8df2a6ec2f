/*
 * Declares what a screen object must offer the rest of the program: its size and repainting,
 * commands and softkeys, menu separators, running code through the UI thread, showing itself, and
 * an error alert.
 */
package com.google.portability;

import com.google.common.ui.GoogleCommand;
import com.google.common.ui.GoogleCommandListener;

/*
 * Portability layer for a GUI object allowing it to be shown on screen, etc.
 */
public interface GoogleDisplayable {
   	public void addMenuSeparator(int idx);
    public void removeAllMenuSeparators();
    public void syncWithUiThread(Runnable r);
	public void addCommand(GoogleCommand command);
	public int getWidth();
	public int getHeight();
	public void removeCommand(GoogleCommand cmd);
	public void repaint();
	public void setSoftkeyCommands(GoogleCommand backSk, GoogleCommand okSk);
	public void display();
	public void errorAlert(String title, String message, boolean allowQuit,
			GoogleCommand[] customCommands, GoogleCommandListener cmdListener);
}
