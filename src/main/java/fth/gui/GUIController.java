/*
 * Holds panels keyed by panel type and records which type is active; callers fill and read the map
 * through the live reference returned by getPanelList.
 */
package fth.gui;

import java.util.HashMap;

public class GUIController {

	public enum GUIPanelType {
		PLAY;
	}
	
	protected HashMap<GUIPanelType,GUIPanel> panelList;
	
	/**
	 * Null until setActivePanelType is first called.
	 */
	protected GUIPanelType activePanelType;
	
	public GUIController () {
		panelList = new HashMap<GUIPanelType,GUIPanel>();
	}
	
	public HashMap<GUIPanelType, GUIPanel> getPanelList () {
		return this.panelList;
	}
	
	public GUIPanelType getActivePanelType () {
		return this.activePanelType;
	}
	
	public void setActivePanelType (GUIPanelType panelType) {
		this.activePanelType = panelType;
	}
	
}
