/*
 * Hero select for two picks. Key presses go through navigate, with moveSelection overridden for
 * the two-one-two layout, and each confirm turns the selected item into a hero type in
 * chosenHeroes. After the second pick, drawMenu counts transitionTimer down on each paint and at
 * zero builds a fresh save slot and starts a battle behind a text page. Every item has an
 * EffectObject animation, obtained in onEnter and idled in onExit; the selected one plays 4 and
 * the rest 3.
 */
package xmen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Hero select with five items in rows of two, one and two. Two confirms pick two heroes, and a
 * battle starts three paints later.
 */
final class HeroSelectScreen extends Screen {
	
	EffectObject[] items = new EffectObject[5]; // Menu item animations
	int transitionTimer; // Processing timer
	int selectionCount; // Selected item count (max 2)
	/**
	 * Hero types in pick order: entry 0 goes to type0 and entry 1 to type1 of the save slot.
	 */
	int[] chosenHeroes = new int[2]; // Selected items
	
	HeroSelectScreen() {
		this.labels = new int[]{
			ResourceIds.passThrough(0),
			ResourceIds.passThrough(1),
			ResourceIds.passThrough(2),
			ResourceIds.passThrough(3),
			ResourceIds.passThrough(4)
		};
		this.locked = new boolean[]{false, false, false, false, false};
		this.title = ResourceIds.passThrough(5);
		this.subtitle = ResourceIds.passThrough(7);
		this.extraLabel = -1;
		this.footer = ResourceIds.passThrough(8);
	}
	
	// Draw a single menu item
	private void drawItem(Graphics g, int x, int y, Image icon, int iconIndex) {
		int isSelected = selectedIndex == iconIndex ? 1 : 0;
		boolean isLocked = locked[iconIndex];
		
		g.setClip(0, 0, 176, 208);
		if (isLocked) {
			ScreenPainter.drawFilledBox(g, x, y, 55, 14, 14567936, 16755968);
		} else if (isSelected != 0) {
			ScreenPainter.drawFilledBox(g, x, y, 55, 14, 6494464, 16755968);
		}
		
		// Center of the 55-pixel box, so for x = 14 the center is 41.
		int centerX = x + 27;
		App.instance.textRenderer.drawText(g, labels[iconIndex], centerX, y + 1, 1, 0, 1, -1);
		g.setClip(0, 0, 176, 208);
		// Advanced, drawn and updated once per paint, so the animation's speed follows the paint
		// rate.
		items[iconIndex].applyMotion();
		// The animation sits 14 px above the box, at its centre.
		items[iconIndex].drawFrame(g, centerX, y - 14);
		items[iconIndex].updateAnim();
		
		// Locked items show a text label instead of the icon
		if (isLocked) {
			App.instance.textRenderer.drawText(g, ResourceIds.passThrough(10), centerX, y - 30, 1, 0, 1, 16770560);
		} else {
			g.setClip(0, 0, 176, 208);
			// The icon is centered on centerX with its bottom 11 pixels above y. A 20x16 icon at x
			// 14, y 43 draws at 31, 16.
			g.drawImage(icon, centerX - (icon.getWidth() >> 1), y - 11 - icon.getHeight(), 20);
		}
	}
	
	// Draw menu (diamond arrangement)
	final void drawMenu(Graphics g, int offsetY) {
		g.setClip(0, 0, 176, 208);
		
		// Draw selection boxes (diamond arrangement)
		ScreenPainter.drawFilledBox(g, 0, offsetY + 49 - 6, 176, 14, 6494464, 11878912);
		// Bands at offsetY + 43, 87 and 131, 44 px apart; the items sit on these same y values.
		ScreenPainter.drawFilledBox(g, 0, offsetY + 93 - 6, 176, 14, 6494464, 11878912);
		ScreenPainter.drawFilledBox(g, 0, offsetY + 137 - 6, 176, 14, 6494464, 11878912);
		
		// Draw items
		drawItem(g, 14, offsetY + 49 - 6, App.instance.portraits[0], 0);
		drawItem(g, 107, offsetY + 49 - 6, App.instance.portraits[1], 1);
		// The middle item shows portrait 4, matching hero type 4 that handleKey stores for item 2.
		drawItem(g, 64, offsetY + 93 - 6, App.instance.portraits[4], 2);
		drawItem(g, 14, offsetY + 137 - 6, App.instance.portraits[2], 3);
		drawItem(g, 107, offsetY + 137 - 6, App.instance.portraits[3], 4);
		
		// Processing after 2 selections
		if (transitionTimer > 0) {
			// Counting happens in paint: set to 3, it reaches 0 on the third paint after the
			// second pick.
			transitionTimer--;
			if (transitionTimer == 0) {
				// Order: counters reset, the slot captures state, then both hero entries are
				// overwritten.
				GameState.resetCounters();
				SaveSlot saveInfo;
				(saveInfo = new SaveSlot(0)).captureState();
				
				// Both slots start from the same values and differ only in the chosen stage.
				saveInfo.type0 = (byte) chosenHeroes[0];
				saveInfo.health0 = 100;
				saveInfo.stamina0 = 50;
				saveInfo.defense0 = 0;
				saveInfo.skillLevels0 = null;
				saveInfo.skillLocked0 = null;
				saveInfo.type1 = (byte) chosenHeroes[1];
				saveInfo.health1 = 100;
				saveInfo.stamina1 = 50;
				saveInfo.defense1 = 0;
				saveInfo.skillLevels1 = null;
				saveInfo.skillLocked1 = null;
				
				// Start stage from config
				saveInfo.levelIndex = (byte) ConfigReader.instance.getInt("START-STAGE-NO");
				saveInfo.healthItems = 0;
				
				// The battle screen is built now, with the slot, and passed to the text page for
				// 186.
				App.instance.setScene(
					new TextPageScreen(
						ResourceIds.passThrough(186),
						new BattleScreen(saveInfo)
					)
				);
			}
		}
	}
	
	// Handle key input
	final void handleKey(int keyCode) {
		// Only accept input if selections remaining
		if (selectionCount < 2) {
			int previousIndex = selectedIndex;
			navigate(keyCode);
			
			if (super.confirmed) {
				if (selectionCount < chosenHeroes.length) {
					// Index to stage: 0 to 0, 1 to 1, 2 to 4, 3 to 2, 4 to 3, matching the slot
					// images in drawMenu.
					switch (selectedIndex) {
						case 0:
							// Nothing prevents confirming the same item twice; both picks then
							// hold the same type.
							chosenHeroes[selectionCount++] = 0;
							break;
						case 1:
							chosenHeroes[selectionCount++] = 1;
							break;
						case 2:
							chosenHeroes[selectionCount++] = 4;
							break;
						case 3:
							chosenHeroes[selectionCount++] = 2;
							break;
						case 4:
							chosenHeroes[selectionCount++] = 3;
							break;
					}
					// Start processing when both selections complete
					if (selectionCount >= 2) {
						transitionTimer = 3; // Initialize 3 frame timer
					}
				}
				highlight(selectedIndex);
			}
			
			// Update animations
			if (previousIndex != selectedIndex) {
				// A locked previous item keeps its current animation.
				if (!locked[previousIndex]) {
					items[previousIndex].reset(3, -1);
				}
				// Runs only when the selection moved, so a confirm or a blocked move leaves
				// animations as they are.
				items[selectedIndex].reset(4, -1);
			}
		}
		
		// Return to previous screen
		if (App.isRightSoftKey(keyCode)) {
			// Checked outside the pick test, so it works after both picks too.
			changeScene(App.instance.menuScreen);
		}
	}
	
	final void paintScreen(Graphics g) {
		App.instance.fillBackground(g, 0);
		super.paintScreen(g);
	}
	
	// Custom selection movement for diamond layout
	final void moveSelection(int keyCode, int min, int max) {
		// Cleared on every key so it is true only for the key that confirms.
		super.confirmed = false;
		
		// Treat this key as confirm (5)
		if (App.isLeftSoftKey(keyCode)) {
			keyCode = 53;
		}
		
		int previousIndex = selectedIndex;
		
		switch (keyCode) {
			// From 3 or 4, UP goes to 2, or to 1 if 2 is locked. From 2 it goes to 1, or to 0 if 1
			// is locked. 0 and 1 stay put.
			case 50: // UP
				if (selectedIndex != 4 && selectedIndex != 3) {
					if (selectedIndex == 2) {
						selectedIndex = 1;
						if (locked[selectedIndex]) {
							selectedIndex = 0;
						}
						return;
					}
				} else {
					selectedIndex = 2;
					if (locked[selectedIndex]) {
						selectedIndex = 1;
					}
					return;
				}
				break;
			case 53: // CONFIRM
				super.confirmed = true;
				break;
			case 52: // LEFT
				// Skips locked items. Going below min puts the selection back at previousIndex.
				do {
					selectedIndex--;
					// Example with min 0: from 0, LEFT gives -1, which resets to 0; the loop ends
					// there if item 0 is unlocked.
					if (selectedIndex < min) {
						selectedIndex = previousIndex;
					}
				} while (locked[selectedIndex]);
				return;
			case 56: // DOWN
				// From 0 or 1, DOWN goes to 2, or to 3 if 2 is locked. From 2 it goes to 3, or to
				// 4 if 3 is locked. 3 and 4 stay put.
				if (selectedIndex != 0 && selectedIndex != 1) {
					if (selectedIndex == 2) {
						selectedIndex = 3;
						if (locked[selectedIndex]) {
							selectedIndex = 4;
						}
						return;
					}
				} else {
					selectedIndex = 2;
					if (locked[selectedIndex]) {
						selectedIndex = 3;
					}
					return;
				}
				break;
			case 54: // RIGHT
				// Skips locked items. Going above max puts the selection back at previousIndex.
				do {
					selectedIndex++;
					// From max, RIGHT resets to the same item, so the selection stays at the end.
					if (selectedIndex > max) {
						selectedIndex = previousIndex;
					}
				} while (locked[selectedIndex]);
				return;
		}
	}
	
	final void onEnter() {
		super.onEnter();
		// Set after the parent's onEnter, so these values replace whatever it sets.
		contentHeight = 208;
		scrollOffset = 1;
		// Cleared so a re-entered screen takes two new picks and has no battle pending.
		selectionCount = 0;
		transitionTimer = 0;
		
		// Initialize menu animations
		for (int i = 0; i < items.length; i++) {
			// Five animations are taken from the pool on every entry, and onExit calls onIdle() on
			// each.
			items[i] = App.instance.effectPrototype.obtain();
			items[i].reset(3, -1);
		}
		
		selectedIndex = 0;
		// Item 0 is selected first, so its animation is switched to 4 after all were set to 3.
		items[selectedIndex].reset(4, -1);
		resetSelection();
	}
	
	// Release item animations when leaving the screen
	final void onExit() {
		for (int i = 0; i < items.length; i++) {
			items[i].onIdle();
		}
	}
}
