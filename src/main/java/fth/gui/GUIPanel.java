/*
 * Base panel with empty render hooks; panelType is never assigned here, so getPanelType returns
 * null unless a subclass sets it.
 */
package fth.gui;

import fth.gui.GUIController.GUIPanelType;

public class GUIPanel {

	protected GUIPanelType panelType;
	
	public GUIPanel () {
		
	}
	
	public GUIPanelType getPanelType () {
		return this.panelType;
	}
	
	public void renderBackground () {
		
	}
	
	public void renderForeground () {
		
	}
	
}
