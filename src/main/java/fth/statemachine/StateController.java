package fth.statemachine;

import fth.gamestate.MainMenu;
import fth.gamestate.Play;
import fth.gamestate.Title;
import fth.system.View;

import java.util.HashMap;

public class StateController {

	private static State currentActiveState;
	
	/**
	 * Null until the first changeStates call in the constructor.
	 */
	public static State getCurrentActiveState() {
		
		return currentActiveState;
	}
	
	//Initialize a list of all states in the game
	private HashMap<State.StateType,State> statesList = new HashMap<State.StateType,State>();
	public HashMap<State.StateType,State> getStatesList() {return statesList;}
	

	/**
	 * Credits has no entry here, so changing to it is refused.
	 */
	public StateController(){
		
		//Create all of the states that the game uses and add them to the StatesList HashMap
		statesList.put(State.StateType.TITLE, new Title(this));
		statesList.put(State.StateType.MAIN_MENU, new MainMenu(this));
		statesList.put(State.StateType.PLAY, new Play(this));
		
		
		//Sets the game to start at the title state
		changeStates(State.StateType.TITLE);
	}
	
	

	/**
	 * The view scale is checked after render, so a change affects the next frame.
	 */
	public void runLoop() {
		update();		
    	
		render();
		
		View.checkAndUpdateScale();
	}
	
	private void update() {
		
		currentActiveState.update();
		
	}
	
	private void render() {
		
		currentActiveState.render();
		
	}
	
	/**
	 * Leaves the old state before entering the new one. Changing to the state that is already
	 * active rebuilds its modules and enters it again.
	 */
	public void changeStates(State.StateType myState) {
		
		if(statesList.containsKey(myState)) {
			//Runs the release resources method on previous active State
			if(currentActiveState != null) {currentActiveState.leaveState();}
			
			//Selects the new state from the StatesList
			currentActiveState = statesList.get(myState); 
			
			//Runs the new State
			currentActiveState.enterState();
		}
		else {
			// The current state stays active when the requested one is missing.
			System.err.println("CRITICAL ERROR: State "+myState+" not loaded into statesList!");
		}
	}
	
}
