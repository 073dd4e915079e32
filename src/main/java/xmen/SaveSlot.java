/*
 * Keeps one save slot's data in fields and moves it between three places: a record store entry
 * named "xms" plus the slot index, the live game (the GameState globals and the BattleScreen
 * heroes), and the slot list row drawn by drawSlot. readSlot fills only the header fields the list
 * needs. startGame then reads the rest and opens a BattleScreen with this slot, and restoreGame
 * pushes the fields into the game. saveSlot goes the other way, gathering live state and writing a
 * 73-byte record through writeBlock. updateLabels keeps scoreStr and stageLabel in step with score
 * and stage after each load, clear or save.
 */
package xmen;

import javax.microedition.lcdui.Graphics;

/**
 * One save slot: the summary shown in the slot list and the stored game state.
 */
final class SaveSlot {
	byte healthItems;
	byte energyItems;
	boolean usedFlag;
	short combo;
	byte stage;
	/**
	 * Slot index from the constructor; it picks both the record name and the slot label.
	 */
	int x;
	byte activePlayer;
	byte type0;
	int drawX0;
	byte health0;
	byte defense0;
	byte stamina0;
	/**
	 * Eight entries each after clear; the byte layout in writeBlock and readBlock assumes eight
	 * skill levels and eight lock flags per hero.
	 */
	boolean[] skillLocked0;
	byte[] skillLevels0;
	byte skillPoints0;
	byte type1;
	int drawX1;
	byte health1;
	byte defense1;
	byte stamina1;
	boolean[] skillLocked1;
	byte[] skillLevels1;
	byte skillPoints1;
	short maxCombo;
	byte roomIndex;
	int score;
	byte levelIndex;
	int stageLabel;
	int slotLabel;
	String scoreStr;
	int posX;
	int posY;

	/**
	 * Slot 0 gets its own label id 289 and the others count up from 282, so slot 1 gets 282 and
	 * slot 3 gets 284. clear runs last, so every slot starts empty, with fresh arrays and valid
	 * labels, before any record is read.
	 */
	SaveSlot(int s) {
		x = s;
		if (s == 0) {
			slotLabel = ResourceIds.passThrough(289);
		} else {
			slotLabel = ResourceIds.passThrough(282 + s - 1);
		}
		clear();
	}

	/**
	 * Draws one row at y and returns what drawHeaderBar returned. A used slot shows both heroes'
	 * defense plus one and type name, a stage or score text, and the area-part level. An empty
	 * slot shows only the slot label and a placeholder text. The three used-slot branches differ
	 * only in colours and in which texts go on the lower line, and highlighted wins over selected.
	 */
	final int drawSlot(Graphics g, int y, boolean selected, boolean highlighted) {
		// The clip is reset to the full 176 by 208 area, so clipping left by earlier drawing
		// cannot cut off the row.
		g.setClip(0, 0, 176, 208);
		int y1 = ScreenPainter.drawHeaderBar(g, y, highlighted);
		if (selected)
		{
			g.setColor(0xde4a00);
			g.fillRect(12, y + 1, 152, 27);
			g.setColor(0xffad00);
			ScreenPainter.drawFrameOutline(g, 12, y, 151, 27);
		}
		if (usedFlag)
		{
			g.setColor(0);
			ScreenPainter.fillInsetRect(g, 18, y + 2, 10, 12);
			ScreenPainter.fillInsetRect(g, 29, y + 2, 130, 12);
			ScreenPainter.fillInsetRect(g, 29, y + 15, 77, 12);
			ScreenPainter.fillInsetRect(g, 108, y + 15, 51, 12);
			if (highlighted)
			{
				// TextDraw.drawText's result is added to the start x, while
				// textRenderer.drawText's result is used directly as the next x. The separator
				// drawn with id 279 has its result dropped, so sepX steps a fixed 8 pixels past
				// it. A stored 0 shows as 1.
				int textX = 33 + TextDraw.drawText(g, new StringBuffer().append("").append(defense0 + 1).toString(), 33, y + 2, 0, 0x631900);
				int nameX = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(277), textX, y + 2, 1, 0x631900);
				int sepX = App.instance.textRenderer.drawText(g, typeLabel(type0), nameX, y + 2, 1, 0x631900);
				App.instance.textRenderer.drawText(g, ResourceIds.passThrough(279), sepX, y + 2, 1, 0x631900);
				sepX += 8;
				int textX1 = sepX + TextDraw.drawText(g, new StringBuffer().append("").append(defense1 + 1).toString(), sepX, y + 2, 0, 0x631900);
				int nameX1 = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(277), textX1, y + 2, 1, 0x631900);
				App.instance.textRenderer.drawText(g, typeLabel(type1), nameX1, y + 2, 1, 0x631900);
				App.instance.textRenderer.drawText(g, ResourceIds.passThrough(57), 33, y + 15, 1, 0x631900);
				App.instance.textRenderer.drawText(g, ResourceIds.passThrough(59), 111, y + 15, 1, 0x631900);
				App.instance.textRenderer.drawText(g, slotLabel, 20, y + 2, 1, 0x631900);
				TextDraw.drawText(g, scoreStr, 60, y + 15, 0, 0x631900);
			} else
			if (selected)
			{
				int textX = 33 + TextDraw.drawText(g, new StringBuffer().append("").append(defense0 + 1).toString(), 33, y + 2, 0, -1);
				int nameX = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(277), textX, y + 2, 1, -1);
				int sepX = App.instance.textRenderer.drawText(g, typeLabel(type0), nameX, y + 2, 1, -1);
				App.instance.textRenderer.drawText(g, ResourceIds.passThrough(279), sepX, y + 2, 1, -1);
				sepX += 8;
				int textX1 = sepX + TextDraw.drawText(g, new StringBuffer().append("").append(defense1 + 1).toString(), sepX, y + 2, 0, -1);
				int nameX1 = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(277), textX1, y + 2, 1, -1);
				App.instance.textRenderer.drawText(g, typeLabel(type1), nameX1, y + 2, 1, -1);
				// Selected rows show the stage label here in place of the score text.
				App.instance.textRenderer.drawText(g, stageLabel, 69, y + 15, 1, 0, 1, 0xffad00);
				App.instance.textRenderer.drawText(g, ResourceIds.passThrough(59), 111, y + 15, 1, 0xffad00);
				App.instance.textRenderer.drawText(g, slotLabel, 20, y + 2, 1, -1);
			} else
			{
				int textX = 33 + TextDraw.drawText(g, new StringBuffer().append("").append(defense0 + 1).toString(), 33, y + 2, 0, 0x631900);
				int nameX = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(277), textX, y + 2, 1, 0x631900);
				int sepX = App.instance.textRenderer.drawText(g, typeLabel(type0), nameX, y + 2, 1, 0x631900);
				App.instance.textRenderer.drawText(g, ResourceIds.passThrough(279), sepX, y + 2, 1, 0x631900);
				sepX += 8;
				int textX1 = sepX + TextDraw.drawText(g, new StringBuffer().append("").append(defense1 + 1).toString(), sepX, y + 2, 0, 0x631900);
				int nameX1 = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(277), textX1, y + 2, 1, 0x631900);
				App.instance.textRenderer.drawText(g, typeLabel(type1), nameX1, y + 2, 1, 0x631900);
				App.instance.textRenderer.drawText(g, ResourceIds.passThrough(57), 33, y + 15, 1, 0xb54200);
				App.instance.textRenderer.drawText(g, ResourceIds.passThrough(59), 111, y + 15, 1, 0xb54200);
				App.instance.textRenderer.drawText(g, slotLabel, 20, y + 2, 1, 0x631900);
				// The highlighted row starts the score at x 60, while this one draws scoreStr at x
				// 104 with alignment argument 2.
				TextDraw.drawText(g, scoreStr, 104, y + 15, 2, -1);
			}
			// level shown as "area-part"; indices from 16 on belong to the last area
			int levelX = 136 + TextDraw.drawText(g, levelIndex < 16 ? new StringBuffer().append("").append(levelIndex / 4 + 1).toString() : "5", 136, y + 15, 0, -1);
			App.instance.textRenderer.drawText(g, ResourceIds.passThrough(280), levelX, y + 15, 1, -1);
			levelX += 8;
			// Part digit. For example, levelIndex 9 shows "3", then the separator, then "2" (9/4+1
			// and 9%4+1), and levelIndex 17 shows "5" then "2" (17-15).
			TextDraw.drawText(g, levelIndex < 16 ? new StringBuffer().append("").append(levelIndex % 4 + 1).toString() : new StringBuffer().append("").append(levelIndex - 15).toString(), levelX, y + 15, 0, -1);
		} else
		{
			g.setColor(0);
			ScreenPainter.fillInsetRect(g, 18, y + 2, 10, 12);
			ScreenPainter.fillInsetRect(g, 31, y + 2, 129, 12);
			App.instance.textRenderer.drawText(g, ResourceIds.passThrough(60), 54, y + 2, 1, 0x631900);
			App.instance.textRenderer.drawText(g, slotLabel, 20, y + 2, 1, 0x631900);
		}
		return y1;
	}

	/**
	 * Maps a hero type to a name id. Types 2 and 4 map to ids 3 and 2, and any type outside 0 to 4
	 * falls back to id 276.
	 */
	private static int typeLabel(int arg) {
		switch(arg) {
		case 0:
			return ResourceIds.passThrough(0);
		case 1:
			return ResourceIds.passThrough(1);
		case 2:
			return ResourceIds.passThrough(3);
		case 3:
			return ResourceIds.passThrough(4);
		case 4:
			return ResourceIds.passThrough(2);
		default:
			return ResourceIds.passThrough(276);
		}
	}

	/**
	 * Resets every field to an empty slot. The skill arrays are freshly allocated, which drops any
	 * arrays shared with heroes by an earlier saveSlot. updateLabels then sets scoreStr to "0" and
	 * stageLabel to the stage 0 label.
	 */
	private void clear() {
		usedFlag = false;
		type0 = 0;
		defense0 = 0;
		type1 = 0;
		defense1 = 0;
		score = 0;
		levelIndex = 0;
		roomIndex = 0;
		stage = 0;
		combo = 0;
		maxCombo = 0;
		healthItems = 0;
		energyItems = 0;
		activePlayer = 0;
		posX = 0;
		posY = 0;
		drawX0 = 0;
		health0 = 0;
		stamina0 = 0;
		skillLevels0 = new byte[8];
		skillLocked0 = new boolean[8];
		skillPoints0 = 0;
		drawX1 = 0;
		health1 = 0;
		stamina1 = 0;
		skillLevels1 = new byte[8];
		skillLocked1 = new boolean[8];
		skillPoints1 = 0;
		updateLabels();
	}

	final void startGame() {
		// Only a slot whose header marked it used is loaded, so readSlot must run first. readBlock
		// also relies on usedFlag and reads none of the header fields.
		if (!usedFlag)
		{
			return;
		}
		try
		{
			// The whole record is read again; for slot 2 the name is "xms2".
			readBlock(RecordUtil.readRecord(new StringBuffer().append("xms").append(x).toString()));
			// Stages 0, 1 and 2 each load their own stage file. Any other value loads nothing and
			// leaves StageLoader as it was.
			switch(stage)
			{
			case 0:
				StageLoader.instance.load("/stage/n_stage.xss");
				break;
			case 1:
				StageLoader.instance.load("/stage/h_stage.xss");
				break;
			case 2:
				StageLoader.instance.load("/stage/l_stage.xss");
				break;
			default:
				break;
			}
			// Reached only if reading and loading threw nothing. Any exception is swallowed, so a
			// broken record leaves the current scene in place with no message.
			App.instance.setScene(new BattleScreen(this));
		}
		catch(Exception ve) { }
	}

	final void readSlot() {
		try
		{
			// If the record is missing or unreadable, the exception is dropped and the slot keeps
			// its cleared state, so it draws as empty.
			readHeader(RecordUtil.readRecord(new StringBuffer().append("xms").append(x).toString()));
		}
		catch(Exception ve) { }
	}

	/**
	 * Header layout: byte 0 is the used flag, bytes 1 to 4 hold type and defense for both heroes,
	 * bytes 5 to 8 hold the score, then level, room and stage sit at 9, 10 and 11. When byte 0 is
	 * zero, nothing else is read and the fields keep their values.
	 */
	private void readHeader(byte[] bs) {
		usedFlag = bs[0] != 0;
		if (usedFlag)
		{
			type0 = bs[1];
			defense0 = bs[2];
			type1 = bs[3];
			defense1 = bs[4];
			score = RecordUtil.readInt(bs, 5);
			levelIndex = bs[9];
			roomIndex = bs[10];
			stage = bs[11];
			updateLabels();
		}
	}

	// Reads the part of the record that follows the header fields.
	private void readBlock(byte[] bs) {
		if (usedFlag) {
			combo = RecordUtil.readShort(bs, 12);
			maxCombo = RecordUtil.readShort(bs, 14);
			healthItems = bs[16];
			energyItems = bs[17];
			activePlayer = bs[18];
			posX = RecordUtil.readInt(bs, 19);
			posY = RecordUtil.readInt(bs, 23);
			drawX0 = RecordUtil.readInt(bs, 27);
			health0 = bs[31];
			stamina0 = bs[32];

			// Skill levels are copied into the slot's existing array from bytes 33 to 40, and the
			// lock flags follow at 41 to 48. skillPoints0 is at 49, so the second hero starts at
			// byte 50.
			int pos = 33 + RecordUtil.copyBytes(skillLevels0, 0, bs, 33, 8);
			int i = 0;
			while(i < skillLocked0.length) {
				skillLocked0[i] = bs[pos++] != 0;
				++i;
			}
			skillPoints0 = bs[pos++];
			// Second hero: the int at 50 to 53, health and stamina at 54 and 55, levels 56 to 63,
			// locks 64 to 71, points at 72.
			drawX1 = RecordUtil.readInt(bs, pos);
			pos += 4;
			health1 = bs[pos++];
			stamina1 = bs[pos++];
			pos = pos + RecordUtil.copyBytes(skillLevels1, 0, bs, pos, 8);
			i = 0;
			while(i < skillLocked1.length) {
				skillLocked1[i] = bs[pos++] != 0;
				++i;
			}
			skillPoints1 = bs[pos];
		}
	}

	final void saveSlot() {
		// captureState first copies the GameState totals. Everything else comes from
		// BattleScreen.instance, which must exist with both players set.
		captureState();
		activePlayer = (byte)BattleScreen.instance.activePlayer;
		levelIndex = (byte)StageLoader.instance.rowIndex;
		roomIndex = (byte)StageLoader.instance.cellIndex;
		posX = BattleScreen.instance.player.posX;
		posY = BattleScreen.instance.player.posY;
		LeveledActor hero0 = BattleScreen.instance.players[0];
		type0 = (byte)hero0.type;
		defense0 = (byte)hero0.defense;
		drawX0 = hero0.experience;
		health0 = (byte)hero0.health;
		stamina0 = (byte)hero0.stamina;
		// The arrays are taken by reference, not copied, so later changes to a hero's skills also
		// show in this slot's arrays.
		skillLevels0 = hero0.skillLevels;
		skillLocked0 = hero0.skillLocked;
		skillPoints0 = hero0.skillPoints;
		LeveledActor hero1 = BattleScreen.instance.players[1];
		type1 = (byte)hero1.type;
		defense1 = (byte)hero1.defense;
		drawX1 = hero1.experience;
		health1 = (byte)hero1.health;
		stamina1 = (byte)hero1.stamina;
		skillLevels1 = hero1.skillLevels;
		skillLocked1 = hero1.skillLocked;
		skillPoints1 = hero1.skillPoints;
		try
		{
			// Given that writeInt and writeShort advance by 4 and 2, as readBlock's fixed offsets
			// assume, writeBlock fills 73 of the 76 bytes, and only that length is written.
			byte[] data = new byte[76];
			int length = writeBlock(data);
			// writeBlock has already set usedFlag and refreshed the labels, so if writing fails
			// the list still shows the slot as used.
			RecordUtil.writeRecord(new StringBuffer().append("xms").append(x).toString(), data, length);
		}
		catch(Exception ve) { }
	}

	/**
	 * Any stage other than 0 or 1 gets the label id 196.
	 */
	private void updateLabels() {
		int label;
		scoreStr = String.valueOf(score);
		if (stage == 0)
		{
			label = ResourceIds.passThrough(194);
		}
		else
		if (stage == 1)
		{
			label = ResourceIds.passThrough(195);
		} else
		{
			label = ResourceIds.passThrough(196);
		}
		stageLabel = label;
	}

	/**
	 * Fills GameState and builds fresh heroes from the stored types, handing them the slot's
	 * fields. Types 0 to 3 get their own classes; every other type, including 4, becomes
	 * DefaultCharacter.
	 */
	final void restoreGame() {
		GameState.score = score;
		GameState.combo = combo;
		GameState.maxCombo = maxCombo;
		GameState.healthItems = healthItems;
		GameState.energyItems = energyItems;
		GameState.stage = stage;
		BattleScreen.instance.activePlayer = activePlayer;
		LeveledActor hero0;
		switch(type0)
		{
		case 0:
			hero0 = new Character1();
			break;
		case 1:
			hero0 = new Character2();
			break;
		case 2:
			hero0 = new Fighter();
			break;
		case 3:
			hero0 = new Ranger();
			break;
		default:
			hero0 = new DefaultCharacter();
			break;
		}

		hero0.type = type0;
		hero0.defense = defense0;
		hero0.experience = drawX0;
		hero0.health = health0;
		hero0.stamina = stamina0;
		// A null array leaves the hero with whatever its constructor set; otherwise the slot's
		// array is shared with the hero.
		if (skillLevels0 != null)
		{
			hero0.skillLevels = skillLevels0;
		}
		if (skillLocked0 != null)
		{
			hero0.skillLocked = skillLocked0;
		}
		hero0.skillPoints = skillPoints0;
		// A hero restored with zero or negative health is not marked regenerating.
		hero0.regenerating = hero0.health > 0;
		hero0.portrait = App.instance.portraits[type0];
		BattleScreen.instance.players[0] = hero0;
		LeveledActor hero1;
		switch(type1)
		{
		case 0:
			hero1 = new Character1();
			break;
		case 1:
			hero1 = new Character2();
			break;
		case 2:
			hero1 = new Fighter();
			break;
		case 3:
			hero1 = new Ranger();
			break;
		default:
			hero1 = new DefaultCharacter();
			break;
		}

		hero1.type = type1;
		hero1.defense = defense1;
		hero1.experience = drawX1;
		hero1.health = health1;
		hero1.stamina = stamina1;
		if (skillLevels1 != null)
		{
			hero1.skillLevels = skillLevels1;
		}
		if (skillLocked1 != null)
		{
			hero1.skillLocked = skillLocked1;
		}
		hero1.skillPoints = skillPoints1;
		hero1.regenerating = hero1.health > 0;
		hero1.portrait = App.instance.portraits[type1];
		BattleScreen.instance.players[1] = hero1;
		// Placement comes last, after both heroes are in the players array; activePlayer must be 0
		// or 1 to index it.
		BattleScreen.instance.players[activePlayer].placeAt(posX, posY);
	}

	final void captureState()
	{
		score = GameState.score;
		// combo is narrowed to short, so values above 32767 wrap when stored.
		combo = (short)GameState.combo;
		maxCombo = GameState.maxCombo;
		healthItems = GameState.healthItems;
		energyItems = GameState.energyItems;
		stage = GameState.stage;
	}

	// Serialises the slot in the layout read back by readHeader and readBlock.
	private int writeBlock(byte[] bs) {
		int v0 = 0;
		usedFlag = true;
		// Byte 0 is always 1, and usedFlag is set here too, so the slot counts as used before the
		// record is written.
		bs[0] = 1;
		bs[1] = type0;
		bs[2] = defense0;
		bs[3] = type1;
		bs[4] = defense1;
		// The score fills bytes 5 to 8, so pos is 9 for level, room and stage, and the combo
		// shorts start at byte 12, matching readBlock.
		int pos = 5 + RecordUtil.writeInt(bs, 5, score);
		bs[pos++] = levelIndex;
		bs[pos++] = roomIndex;
		bs[pos++] = stage;
		pos += RecordUtil.writeShort(bs, pos, combo);
		pos += RecordUtil.writeShort(bs, pos, maxCombo);
		bs[pos++] = healthItems;
		bs[pos++] = energyItems;
		bs[pos++] = activePlayer;
		pos += RecordUtil.writeInt(bs, pos, posX);
		pos += RecordUtil.writeInt(bs, pos, posY);
		pos += RecordUtil.writeInt(bs, pos, drawX0);
		bs[pos++] = health0;
		bs[pos++] = stamina0;
		pos += RecordUtil.copyBytes(bs, pos, skillLevels0, 0, 8);
		// Lock flags are written as 1 or 0 for as many entries as the array has; readBlock's
		// offsets expect eight.
		while(v0 < skillLocked0.length) {
			bs[pos++] = (byte)(skillLocked0[v0++] ? 1 : 0);
		}
		bs[pos++] = skillPoints0;
		pos += RecordUtil.writeInt(bs, pos, drawX1);
		bs[pos++] = health1;
		bs[pos++] = stamina1;
		pos += RecordUtil.copyBytes(bs, pos, skillLevels1, 0, 8);
		v0 = 0;
		while(v0 < skillLocked1.length) {
			bs[pos++] = (byte)(skillLocked1[v0++] ? 1 : 0);
		}
		bs[pos++] = skillPoints1;
		updateLabels();
		// With eight-entry arrays, pos ends at 73, the length saveSlot writes.
		return pos;
	}

}
