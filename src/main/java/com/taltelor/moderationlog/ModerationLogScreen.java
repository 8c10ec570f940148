/*
 * A client-side screen with three tabs edits the moderation settings and shows flagged players: a
 * Players view of flagged players for the session, a Settings view of detection and capture
 * options, and a Blocked Words editor. method_25426 builds the Layout from the current screen size
 * and copies a ModConfig snapshot into editor fields. It then creates the widgets for every tab at
 * once, and the update methods sync labels and enable flags, so switching tabs only toggles
 * visibility. method_25393 pulls fresh player snapshots from ModerationLogClient on every call and
 * keeps the selection by username. Edits stay in this screen until Save builds a new ModConfig,
 * while Reload replaces them with the values from disk.
 */
package com.taltelor.moderationlog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class ModerationLogScreen extends class_437 {
	/**
	 * Horizontal padding between the panel edge and the session and blocked-word lists.
	 */
	private static final int MARGIN = 16;
	private static final int GAP = 12;
	/**
	 * Rows are 20 pixels tall but placed 22 apart, which leaves a 2-pixel gap between stacked row
	 * buttons.
	 */
	private static final int ROW_HEIGHT = 20;
	private static final int ROW_SPACING = 22;
	/**
	 * Fixed number of row buttons created for the player list; longer lists are reached by
	 * scrolling the offset rather than adding buttons.
	 */
	private static final int PLAYER_ROWS = 9;
	private static final int BLOCKED_WORD_ROWS = 9;
	/**
	 * Packed colour ints passed straight to the fill and text calls; the high byte is alpha.
	 */
	private static final int WINDOW_FILL = 0xD02B2B2B;
	private static final int PANEL_FILL = 0xCC1A1A1A;
	private static final int PANEL_HEADER_FILL = 0xAA3E3E3E;
	private static final int LIGHT_EDGE = 0xFF6E6E6E;
	private static final int DARK_EDGE = 0xFF111111;
	private static final int TITLE_COLOR = 0xFFFFAA00;
	private static final int TEXT_COLOR = 0xFFE0E0E0;
	private static final int MUTED_TEXT_COLOR = 0xFFA0A0A0;

	/**
	 * Screen reopened by method_25419 when this one closes.
	 */
	private final class_437 parent;
	/**
	 * Per-tab widget groups filled by addManagedWidget; setWidgetsVisible flips a whole group when
	 * the tab changes. Tab and footer buttons are in none of them.
	 */
	private final List<class_339> sessionWidgets = new ArrayList<>();
	private final List<class_339> settingsWidgets = new ArrayList<>();
	private final List<class_339> blockedWordWidgets = new ArrayList<>();
	/**
	 * Row buttons in on-screen order, so a button's list position is its visible row, not an index
	 * into sessionPlayers.
	 */
	private final List<class_4185> playerButtons = new ArrayList<>();
	private final List<class_4185> blockedWordButtons = new ArrayList<>();
	/**
	 * Keyed by object identity, so hover lookup matches the exact widget instance; cleared on
	 * every rebuild so stale widgets never answer hovers.
	 */
	private final Map<class_339, class_2561> widgetHelpText = new IdentityHashMap<>();
	/**
	 * Working copy of the blocked words; add and remove change only this list until saveSettings
	 * copies it into a new ModConfig.
	 */
	private final List<String> editableBlockedWords = new ArrayList<>();

	/**
	 * Replaced wholesale by refreshSessionPlayers, never mutated here.
	 */
	private List<ModerationLogClient.SessionPlayerSnapshot> sessionPlayers = List.of();
	/**
	 * Scroll offsets are the full-list index shown in the first row; selection indices use -1 for
	 * nothing selected.
	 */
	private int playerScrollOffset;
	private int blockedWordScrollOffset;
	private int selectedPlayerIndex = -1;
	private int selectedBlockedWordIndex = -1;
	private Tab activeTab = Tab.SESSION;

	private class_4185 sessionTabButton;
	private class_4185 settingsTabButton;
	private class_4185 blockedWordsTabButton;
	private class_4185 saveButton;
	private class_4185 reloadButton;
	private class_4185 closeButton;
	private class_4185 playerUpButton;
	private class_4185 playerDownButton;
	private class_4185 blockedWordsUpButton;
	private class_4185 blockedWordsDownButton;
	private class_4185 overlayToggleButton;
	private class_4185 screenshotToggleButton;
	private class_4185 cropToggleButton;
	private class_4185 addBlockedWordButton;
	private class_4185 removeBlockedWordButton;

	private class_342 prefixField;
	private class_342 spamWindowField;
	private class_342 spamThresholdField;
	private class_342 newBlockedWordField;

	/**
	 * Toggle state the settings buttons flip; like the word list, it stays local until saved.
	 */
	private boolean showOverlayNotifications;
	private boolean captureScreenshots;
	private boolean cropChatScreenshots;
	/**
	 * Fallback text for the status line whenever the mouse is not over a widget with help text;
	 * setStatus replaces it and its colour.
	 */
	private class_2561 statusMessage = class_2561.method_43470("Hover over a control to see what it does. Open Controls to change the moderation menu keybind.");
	private int statusColor = 0xFFC0C0C0;

	public ModerationLogScreen(class_437 parent) {
		super(class_2561.method_43470("Moderation Log"));
		this.parent = parent;
	}

	@Override
	protected void method_25426() {
		// The Layout is rebuilt from the current width and height, so a resize that re-runs this
		// method re-places every widget.
		Layout layout = Layout.create(field_22789, field_22790);
		ModConfig currentConfig = ModerationLogClient.getConfigSnapshot();
		// On the first run prefixField is still null, so applyConfigToEditor skips the text
		// fields; the new fields are filled at the updateTextFields call below once they exist.
		applyConfigToEditor(currentConfig);
		// The current selection's username is passed so the same player stays selected across a
		// rebuild.
		refreshSessionPlayers(getSelectedPlayerUsername());
		method_37067();
		// Every group and the help map are emptied before re-creating widgets; otherwise a rebuild
		// would keep toggling and hover-testing the previous widget instances.
		sessionWidgets.clear();
		settingsWidgets.clear();
		blockedWordWidgets.clear();
		playerButtons.clear();
		blockedWordButtons.clear();
		widgetHelpText.clear();

		// Widgets for all three tabs are created up front; only their visibility changes later.
		initTabs(layout);
		initSessionWidgets(layout);
		initSettingsWidgets(layout);
		initBlockedWordWidgets(layout);
		initFooterButtons(layout);

		// Runs after initSettingsWidgets because updateTextFields writes into the text fields
		// without null checks.
		updateTextFields(currentConfig);
		updateToggleButtons();
		updatePlayerButtons();
		updateBlockedWordButtons();
		updateTabButtons();
		// Kept last because it reapplies tab visibility and then re-narrows rows, scroll buttons
		// and toggles for the active tab.
		updateVisibleWidgets();
	}

	@Override
	public void method_25393() {
		super.method_25393();
		// Re-reading the snapshots on each call lets newly flagged players appear while the screen
		// is open, and the username argument keeps the highlighted player stable when the list
		// reorders.
		refreshSessionPlayers(getSelectedPlayerUsername());
		updatePlayerButtons();
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		// Recomputed per frame from the same inputs as in method_25426, so drawn panels line up
		// with the widgets placed there.
		Layout layout = Layout.create(field_22789, field_22790);
		this.method_52752(context);
		context.method_27534(field_22793, field_22785, field_22789 / 2, 10, TITLE_COLOR);
		context.method_27534(field_22793, class_2561.method_43470("Session flags, blocked words, and alert settings"), field_22789 / 2, 23, TEXT_COLOR);

		drawMainPanel(context, layout);
		drawSectionHeader(context, layout);

		// Exactly one tab panel is drawn; the final else covers BLOCKED_WORDS.
		if (activeTab == Tab.SESSION) {
			drawSessionPanel(context, layout);
		} else if (activeTab == Tab.SETTINGS) {
			drawSettingsPanel(context, layout);
		} else {
			drawBlockedWordsPanel(context, layout);
		}
		// The super call comes after the panel backgrounds so widgets are painted over them.
		super.method_25394(context, mouseX, mouseY, deltaTicks);

		// Hover help takes the status line in the muted colour; without a hover, the last status
		// message shows in its own colour.
		class_2561 hoverHelp = getHoveredHelpText(mouseX, mouseY);
		context.method_27535(field_22793, hoverHelp != null ? hoverHelp : statusMessage, layout.panelX(), layout.statusY(), hoverHelp != null ? MUTED_TEXT_COLOR : statusColor);
	}

	@Override
	public void method_25419() {
		// Only swaps back to the parent when field_22787 is set.
		if (field_22787 != null) {
			field_22787.method_1507(parent);
		}
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	private void initTabs(Layout layout) {
		// Panel width minus the two gaps, split three ways; with a 980-pixel panel each tab is 318
		// wide at offsets 0, 330 and 660, and integer division can leave up to 2 pixels unused at
		// the right.
		int tabWidth = (layout.panelWidth() - 2 * GAP) / 3;
		// Labels start empty because updateTabButton writes them, bracketing the active tab. Tabs
		// are added directly, outside any group, so they are never hidden.
		sessionTabButton = this.registerHelpText(this.method_37063(class_4185.method_46430(class_2561.method_43470(""), button -> switchTab(Tab.SESSION))
			.method_46434(layout.panelX(), layout.tabsY(), tabWidth, ROW_HEIGHT)
			.method_46431()), "Shows every player flagged since you logged in and lets you inspect their evidence.");
		settingsTabButton = this.registerHelpText(this.method_37063(class_4185.method_46430(class_2561.method_43470(""), button -> switchTab(Tab.SETTINGS))
			.method_46434(layout.panelX() + tabWidth + GAP, layout.tabsY(), tabWidth, ROW_HEIGHT)
			.method_46431()), "Opens the spam detection, overlay, and screenshot settings.");
		blockedWordsTabButton = this.registerHelpText(this.method_37063(class_4185.method_46430(class_2561.method_43470(""), button -> switchTab(Tab.BLOCKED_WORDS))
			.method_46434(layout.panelX() + 2 * (tabWidth + GAP), layout.tabsY(), tabWidth, ROW_HEIGHT)
			.method_46431()), "Manage the words and phrases that trigger a moderation flag.");
	}

	private void initSessionWidgets(Layout layout) {
		playerUpButton = this.registerHelpText(this.addManagedWidget(class_4185.method_46430(class_2561.method_43470("Up"), button -> {
			// Lowering the offset is clamped at 0 so the first row never points before the list.
			playerScrollOffset = Math.max(0, playerScrollOffset - 1);
			updatePlayerButtons();
		}).method_46434(layout.sessionScrollUpX(), layout.sessionScrollButtonsY(), 28, 18).method_46431(), this.sessionWidgets),
			"Scroll up through flagged players when the list is longer than the panel.");
		playerDownButton = this.registerHelpText(this.addManagedWidget(class_4185.method_46430(class_2561.method_43470("Dn"), button -> {
			// Clamped to maxPlayerScrollOffset so the last row never runs past the final player.
			playerScrollOffset = Math.min(maxPlayerScrollOffset(), playerScrollOffset + 1);
			updatePlayerButtons();
		}).method_46434(layout.sessionScrollDownX(), layout.sessionScrollButtonsY(), 28, 18).method_46431(), this.sessionWidgets),
			"Scroll down through flagged players when the list is longer than the panel.");

		// Each row captures its visible slot, so the clicked player is decided at click time from
		// the current offset; with offset 3, row 2 selects player 5.
		for (int index = 0; index < PLAYER_ROWS; index++) {
			final int visibleIndex = index;
			class_4185 button = this.registerHelpText(this.addManagedWidget(class_4185.method_46430(class_2561.method_43470(""), ignored -> selectPlayerAtVisibleIndex(visibleIndex))
				.method_46434(layout.sessionListX(), layout.sessionListY() + index * ROW_SPACING, layout.sessionListWidth(), ROW_HEIGHT)
				.method_46431(), this.sessionWidgets), "Select this player to view their latest flag reason, messages, and screenshot path.");
			playerButtons.add(button);
		}
	}

	private void initSettingsWidgets(Layout layout) {
		// The prefix accepts up to 200 characters; the two numeric fields accept 8, and
		// parsePositiveInt checks their contents only on save.
		prefixField = this.registerHelpText(this.addManagedWidget(createTextField(layout.settingsFieldX(), layout.settingsFieldY(0), layout.settingsFieldWidth(), 200, class_2561.method_43470("Notification prefix")), this.settingsWidgets),
			"Text shown at the start of each on-screen moderation alert.");
		spamWindowField = this.registerHelpText(this.addManagedWidget(createTextField(layout.settingsFieldX(), layout.settingsFieldY(1), layout.settingsSmallFieldWidth(), 8, class_2561.method_43470("Spam window")), this.settingsWidgets),
			"How many seconds to look back when checking if the same message was repeated.");
		spamThresholdField = this.registerHelpText(this.addManagedWidget(createTextField(layout.settingsFieldX(), layout.settingsFieldY(2), layout.settingsSmallFieldWidth(), 8, class_2561.method_43470("Same message count")), this.settingsWidgets),
			"How many identical messages are needed before the mod flags them as spam.");

		// Each toggle flips an editor field and relabels through updateToggleButtons; nothing is
		// persisted until Save.
		overlayToggleButton = this.registerHelpText(this.addManagedWidget(class_4185.method_46430(class_2561.method_43470(""), button -> {
			showOverlayNotifications = !showOverlayNotifications;
			updateToggleButtons();
		}).method_46434(layout.settingsToggleX(), layout.settingsToggleY(0), layout.settingsToggleWidth(), ROW_HEIGHT).method_46431(), this.settingsWidgets),
			"Turns the on-screen warning popup on or off when someone is flagged.");
		screenshotToggleButton = this.registerHelpText(this.addManagedWidget(class_4185.method_46430(class_2561.method_43470(""), button -> {
			captureScreenshots = !captureScreenshots;
			updateToggleButtons();
		}).method_46434(layout.settingsToggleX(), layout.settingsToggleY(1), layout.settingsToggleWidth(), ROW_HEIGHT).method_46431(), this.settingsWidgets),
			"Saves a screenshot whenever a blocked word or spam event is flagged.");
		// updateToggleButtons clears this button's field_22763 while screenshots are off, so
		// cropping can only be flipped while capture is on.
		cropToggleButton = this.registerHelpText(this.addManagedWidget(class_4185.method_46430(class_2561.method_43470(""), button -> {
			cropChatScreenshots = !cropChatScreenshots;
			updateToggleButtons();
		}).method_46434(layout.settingsToggleX(), layout.settingsToggleY(2), layout.settingsToggleWidth(), ROW_HEIGHT).method_46431(), this.settingsWidgets),
			"Crops screenshots around the chat area instead of saving the whole screen.");
	}

	private void initBlockedWordWidgets(Layout layout) {
		blockedWordsUpButton = this.registerHelpText(this.addManagedWidget(class_4185.method_46430(class_2561.method_43470("Up"), button -> {
			blockedWordScrollOffset = Math.max(0, blockedWordScrollOffset - 1);
			updateBlockedWordButtons();
		}).method_46434(layout.blockedWordsScrollUpX(), layout.blockedWordsScrollButtonsY(), 28, 18).method_46431(), this.blockedWordWidgets),
			"Scroll up through the blocked words list.");
		blockedWordsDownButton = this.registerHelpText(this.addManagedWidget(class_4185.method_46430(class_2561.method_43470("Dn"), button -> {
			blockedWordScrollOffset = Math.min(maxBlockedWordScrollOffset(), blockedWordScrollOffset + 1);
			updateBlockedWordButtons();
		}).method_46434(layout.blockedWordsScrollDownX(), layout.blockedWordsScrollButtonsY(), 28, 18).method_46431(), this.blockedWordWidgets),
			"Scroll down through the blocked words list.");
		// Input limited to 80 characters; addBlockedWord trims and lowercases the text before
		// storing it.
		newBlockedWordField = this.registerHelpText(this.addManagedWidget(createTextField(layout.blockedWordInputX(), layout.blockedWordInputY(), layout.blockedWordInputWidth(), 80, class_2561.method_43470("Add blocked word or phrase")), this.blockedWordWidgets),
			"Type a word or phrase here, then press Add to flag it in chat.");
		addBlockedWordButton = this.registerHelpText(this.addManagedWidget(class_4185.method_46430(class_2561.method_43470("Add"), button -> addBlockedWord())
			.method_46434(layout.blockedWordAddButtonX(), layout.blockedWordInputY(), 84, ROW_HEIGHT)
			.method_46431(), this.blockedWordWidgets),
			"Adds the typed word or phrase to your blocked words list.");

		// Same slot scheme as the player rows: the slot plus blockedWordScrollOffset picks the
		// word.
		for (int index = 0; index < BLOCKED_WORD_ROWS; index++) {
			final int visibleIndex = index;
			class_4185 button = this.registerHelpText(this.addManagedWidget(class_4185.method_46430(class_2561.method_43470(""), ignored -> selectBlockedWordAtVisibleIndex(visibleIndex))
				.method_46434(layout.blockedWordListX(), layout.blockedWordListY() + index * ROW_SPACING, layout.blockedWordListWidth(), ROW_HEIGHT)
				.method_46431(), this.blockedWordWidgets), "Select a blocked word from the list so you can remove it.");
			blockedWordButtons.add(button);
		}

		// Placed under the last row at blockedWordRemoveY; updateBlockedWordButtons sets its
		// field_22763 only while a valid word is selected.
		removeBlockedWordButton = this.registerHelpText(this.addManagedWidget(class_4185.method_46430(class_2561.method_43470("Remove Selected"), button -> removeSelectedBlockedWord())
			.method_46434(layout.blockedWordListX(), layout.blockedWordRemoveY(), layout.blockedWordListWidth(), ROW_HEIGHT)
			.method_46431(), this.blockedWordWidgets), "Deletes the currently selected blocked word or phrase from the list.");
	}

	private void initFooterButtons(Layout layout) {
		// Same width formula as the tabs, so the footer buttons line up under the tab columns.
		int buttonWidth = (layout.panelWidth() - 2 * GAP) / 3;
		// Footer buttons sit outside the tab groups; updateVisibleWidgets sets their field_22764
		// every time.
		saveButton = this.registerHelpText(this.method_37063(class_4185.method_46430(class_2561.method_43470("Save Changes"), button -> saveSettings())
			.method_46434(layout.panelX(), layout.footerY(), buttonWidth, ROW_HEIGHT)
			.method_46431()), "Writes your current edits to the config files so the mod uses them.");
		reloadButton = this.registerHelpText(this.method_37063(class_4185.method_46430(class_2561.method_43470("Reload From Disk"), button -> reloadSettings())
			.method_46434(layout.panelX() + buttonWidth + GAP, layout.footerY(), buttonWidth, ROW_HEIGHT)
			.method_46431()), "Discards unsaved screen edits and reloads the current files from disk.");
		closeButton = this.registerHelpText(this.method_37063(class_4185.method_46430(class_2561.method_43470("Close"), button -> method_25419())
			.method_46434(layout.panelX() + 2 * (buttonWidth + GAP), layout.footerY(), buttonWidth, ROW_HEIGHT)
			.method_46431()), "Closes the moderation menu and returns to the previous screen.");
	}

	/**
	 * Outer window first, then the inner content panel, then two 1-pixel rules: a light one 8
	 * pixels above the footer row and a dark one 4 pixels below it.
	 */
	private void drawMainPanel(class_332 context, Layout layout) {
		drawBeveledPanel(context, layout.windowLeft(), layout.windowTop(), layout.windowRight(), layout.windowBottom(), WINDOW_FILL);
		drawBeveledPanel(context, layout.panelX() - 4, layout.contentY() - 4, layout.panelRight() + 4, layout.contentBottom() + 4, PANEL_FILL);
		context.method_25294(layout.panelX() - 4, layout.footerY() - 8, layout.panelRight() + 4, layout.footerY() - 7, LIGHT_EDGE);
		context.method_25294(layout.panelX() - 4, layout.footerY() + ROW_HEIGHT + 4, layout.panelRight() + 4, layout.footerY() + ROW_HEIGHT + 5, DARK_EDGE);
	}

	/**
	 * A 28-pixel header strip inside the content panel shows the active Tab's title with its
	 * subtitle 12 pixels lower.
	 */
	private void drawSectionHeader(class_332 context, Layout layout) {
		drawBeveledPanel(context, layout.panelX() + 8, layout.contentY() + 4, layout.panelRight() - 8, layout.contentY() + 32, PANEL_HEADER_FILL);
		context.method_27535(field_22793, activeTab.title, layout.panelX() + 18, layout.sectionTitleY(), TITLE_COLOR);
		context.method_27535(field_22793, activeTab.subtitle, layout.panelX() + 18, layout.sectionTitleY() + 12, MUTED_TEXT_COLOR);
	}

	/**
	 * Draws the list box and the detail box side by side, both running from sessionListHeaderY
	 * down to contentBottom.
	 */
	private void drawSessionPanel(class_332 context, Layout layout) {
		drawBeveledPanel(context, layout.sessionListX() - 4, layout.sessionListHeaderY(), layout.sessionListRight() + 4, layout.sessionListBottom(), PANEL_FILL);
		drawBeveledPanel(context, layout.sessionDetailX() - 4, layout.sessionListHeaderY(), layout.panelRight() - 8, layout.sessionListBottom(), PANEL_FILL);
		context.method_27535(field_22793, class_2561.method_43470("Flagged Players"), layout.sessionListX(), layout.sessionListHeaderY() + 8, TITLE_COLOR);
		// The total counts every snapshot, including players scrolled out of the nine visible
		// rows.
		context.method_27535(field_22793, class_2561.method_43470("Session total: " + sessionPlayers.size()), layout.sessionListX(), layout.sessionListHeaderY() + 22, MUTED_TEXT_COLOR);
		context.method_27535(field_22793, class_2561.method_43470("Latest Details"), layout.sessionDetailX(), layout.sessionListHeaderY() + 8, TITLE_COLOR);
		context.method_27535(field_22793, class_2561.method_43470("Most recent evidence for the selected player"), layout.sessionDetailX(), layout.sessionListHeaderY() + 22, MUTED_TEXT_COLOR);
		drawSelectedPlayerDetails(context, layout);
	}

	/**
	 * Two stacked boxes, detection fields above settingsMid and toggles below it, separated by
	 * GAP.
	 */
	private void drawSettingsPanel(class_332 context, Layout layout) {
		drawBeveledPanel(context, layout.settingsBoxX(), layout.settingsTop(), layout.panelRight() - 8, layout.settingsMid(), PANEL_FILL);
		drawBeveledPanel(context, layout.settingsBoxX(), layout.settingsMid() + GAP, layout.panelRight() - 8, layout.settingsBottom(), PANEL_FILL);
		context.method_27535(field_22793, class_2561.method_43470("Detection"), layout.settingsBoxX() + 12, layout.settingsTop() + 10, TITLE_COLOR);
		context.method_27535(field_22793, class_2561.method_43470("Rules for repeated chat and alert text"), layout.settingsBoxX() + 12, layout.settingsTop() + 22, MUTED_TEXT_COLOR);
		drawFieldLabel(context, "Notification Prefix", layout.settingsLabelX(), layout.settingsFieldY(0) + 6);
		drawFieldLabel(context, "Spam Window (Seconds)", layout.settingsLabelX(), layout.settingsFieldY(1) + 6);
		drawFieldLabel(context, "Same Message Count", layout.settingsLabelX(), layout.settingsFieldY(2) + 6);
		context.method_27535(field_22793, class_2561.method_43470("Alerts & Capture"), layout.settingsBoxX() + 12, layout.settingsMid() + GAP + 10, TITLE_COLOR);
		context.method_27535(field_22793, class_2561.method_43470("Toggle popups, screenshots, and chat cropping"), layout.settingsBoxX() + 12, layout.settingsMid() + GAP + 22, MUTED_TEXT_COLOR);
	}

		private void drawBlockedWordsPanel(class_332 context, Layout layout) {
			// The header and input box ends 18 pixels above the first list row, and the list box
			// starts 24 pixels above it to hold the list heading and scroll buttons.
			int inputBoxBottom = layout.blockedWordListY() - 18;
			drawBeveledPanel(context, layout.blockedWordListX() - 4, layout.blockedWordHeaderPanelY(), layout.panelRight() - 8, inputBoxBottom, PANEL_FILL);
			drawBeveledPanel(context, layout.blockedWordListX() - 4, layout.blockedWordListY() - 24, layout.panelRight() - 8, layout.blockedWordPanelBottom(), PANEL_FILL);
			context.method_27535(field_22793, class_2561.method_43470("Add Blocked Words"), layout.blockedWordListX(), layout.blockedWordHeaderPanelY() + 8, TITLE_COLOR);
			context.method_27535(field_22793, class_2561.method_43470("Phrases here trigger flags when they appear in chat"), layout.blockedWordListX(), layout.blockedWordHeaderPanelY() + 20, MUTED_TEXT_COLOR);
			drawFieldLabel(context, "New Word Or Phrase", layout.panelX() + 24, layout.blockedWordInputY() + 6);
			context.method_27535(field_22793, class_2561.method_43470("Saved Blocked Words"), layout.blockedWordListX(), layout.blockedWordListY() - 16, TITLE_COLOR);
			// The entry count is drawn 116 pixels right of the list heading and reflects unsaved
			// edits.
			context.method_27535(field_22793, class_2561.method_43470("Entries: " + editableBlockedWords.size()), layout.blockedWordListX() + 116, layout.blockedWordListY() - 16, MUTED_TEXT_COLOR);
	}

	private void drawFieldLabel(class_332 context, String text, int x, int y) {
		context.method_27535(field_22793, class_2561.method_43470(text), x, y, TEXT_COLOR);
	}

	/**
	 * Fills the rectangle, then draws 1-pixel edges, light on the top and left and dark on the
	 * bottom and right. The light top stops one pixel short, so the dark right edge owns the
	 * top-right corner.
	 */
	private void drawBeveledPanel(class_332 context, int left, int top, int right, int bottom, int fillColor) {
		context.method_25294(left, top, right, bottom, fillColor);
		context.method_25294(left, top, right - 1, top + 1, LIGHT_EDGE);
		context.method_25294(left, top + 1, left + 1, bottom, LIGHT_EDGE);
		context.method_25294(left + 1, bottom - 1, right, bottom, DARK_EDGE);
		context.method_25294(right - 1, top, right, bottom - 1, DARK_EDGE);
	}

	/**
	 * Wrapped blocks are stacked by threading the y value each drawWrappedBlock returns into the
	 * next call; the final block's return value is not needed.
	 */
	private void drawSelectedPlayerDetails(class_332 context, Layout layout) {
		int detailsWidth = layout.sessionDetailWidth() - 24;
		int textY = layout.sessionListHeaderY() + 40;
		ModerationLogClient.SessionPlayerSnapshot selectedPlayer = getSelectedPlayer();

		// A player without a latest incident is shown the same way as no selection, so the fields
		// below are read only when an incident exists.
		if (selectedPlayer == null || selectedPlayer.latestIncident() == null) {
			context.method_27535(field_22793, class_2561.method_43470("No flagged players recorded this session yet."), layout.sessionDetailX(), textY, MUTED_TEXT_COLOR);
			return;
		}

		ModerationLogClient.FlaggedIncidentSnapshot latestIncident = selectedPlayer.latestIncident();
		context.method_27535(field_22793, class_2561.method_43470("Player: " + selectedPlayer.username() + " (" + selectedPlayer.flagCount() + " flags)"), layout.sessionDetailX(), textY, TEXT_COLOR);
		textY += 14;
		context.method_27535(field_22793, class_2561.method_43470("Latest flag: " + ModerationLogClient.formatTimestamp(latestIncident.loggedAt())), layout.sessionDetailX(), textY, MUTED_TEXT_COLOR);
		textY += 16;
		textY = drawWrappedBlock(context, class_2561.method_43470("Reasons: " + String.join(", ", latestIncident.reasons())), layout.sessionDetailX(), textY, detailsWidth, TITLE_COLOR);
		// An empty match list prints "-" rather than an empty string after the label.
		textY = drawWrappedBlock(context, class_2561.method_43470("Blocked words: " + (latestIncident.matchedWords().isEmpty() ? "-" : String.join(", ", latestIncident.matchedWords()))), layout.sessionDetailX(), textY, detailsWidth, TEXT_COLOR);
		textY = drawWrappedBlock(context, class_2561.method_43470("Latest message: " + latestIncident.latestMessage()), layout.sessionDetailX(), textY, detailsWidth, TEXT_COLOR);
		textY = drawWrappedBlock(context, class_2561.method_43470("Recent messages: " + String.join(" | ", latestIncident.recentMessages())), layout.sessionDetailX(), textY, detailsWidth, MUTED_TEXT_COLOR);
		drawWrappedBlock(context, class_2561.method_43470("Screenshot: " + latestIncident.screenshotReference()), layout.sessionDetailX(), textY, detailsWidth, 0xFF9FC5E8);
	}

	private int drawWrappedBlock(class_332 context, class_2561 text, int x, int y, int width, int color) {
		context.method_65179(field_22793, text, x, y, width, color);
		// The next y is this y plus the height field_22793.method_44378 reports for the text at
		// this width, plus 6 pixels of spacing.
		return y + field_22793.method_44378(text, width) + 6;
	}

	/**
	 * Copies the config into editor state. The word selection is clamped into the new list (for
	 * example index 12 with 5 words becomes 4), the scroll offset is clamped to the new maximum,
	 * and the text fields are written only if they already exist.
	 */
	private void applyConfigToEditor(ModConfig config) {
		editableBlockedWords.clear();
		editableBlockedWords.addAll(config.blockedWords());
		selectedBlockedWordIndex = editableBlockedWords.isEmpty() ? -1 : class_3532.method_15340(selectedBlockedWordIndex, 0, editableBlockedWords.size() - 1);
		blockedWordScrollOffset = Math.min(blockedWordScrollOffset, maxBlockedWordScrollOffset());
		showOverlayNotifications = config.showOverlayNotifications();
		captureScreenshots = config.captureScreenshots();
		cropChatScreenshots = config.cropChatScreenshots();
		if (prefixField != null) {
			updateTextFields(config);
		}
	}

	/**
	 * Numbers are written back as plain decimal strings, which parsePositiveInt reads again on
	 * save.
	 */
	private void updateTextFields(ModConfig config) {
		prefixField.method_1852(config.notificationPrefix());
		spamWindowField.method_1852(Integer.toString(config.spamWindowSeconds()));
		spamThresholdField.method_1852(Integer.toString(config.spamThreshold()));
	}

	/**
	 * Replaces the player list and re-selects by name. An empty list resets the selection and the
	 * scroll.
	 */
	private void refreshSessionPlayers(String preferredUsername) {
		sessionPlayers = ModerationLogClient.getSessionPlayerSnapshots();
		if (sessionPlayers.isEmpty()) {
			selectedPlayerIndex = -1;
			playerScrollOffset = 0;
			return;
		}

		// Without a preferred name, the name at the old index in the new list is kept, so the
		// check is against the new size.
		String usernameToKeep = preferredUsername;
		if (usernameToKeep == null && selectedPlayerIndex >= 0 && selectedPlayerIndex < sessionPlayers.size()) {
			usernameToKeep = sessionPlayers.get(selectedPlayerIndex).username();
		}

		// If the name is no longer present the loop leaves newIndex at 0 and the first player
		// becomes selected.
		int newIndex = 0;
		if (usernameToKeep != null) {
			for (int index = 0; index < sessionPlayers.size(); index++) {
				if (sessionPlayers.get(index).username().equals(usernameToKeep)) {
					newIndex = index;
					break;
				}
			}
		}

		int previousSelectedIndex = selectedPlayerIndex;
		selectedPlayerIndex = class_3532.method_15340(newIndex, 0, sessionPlayers.size() - 1);
		// Only when the selection moved is the offset raised so the selected row fits on the
		// bottom row; with 20 players and player 12 newly selected, the minimum is 4 and rows 4 to
		// 12 show it last.
		int minimumScrollOffset = selectedPlayerIndex != previousSelectedIndex ? Math.max(0, selectedPlayerIndex - PLAYER_ROWS + 1) : 0;
		playerScrollOffset = class_3532.method_15340(playerScrollOffset, minimumScrollOffset, maxPlayerScrollOffset());
	}

	/**
	 * Maps each row slot to playerScrollOffset plus the slot. Filled rows get the name, the flag
	 * count and a "> " marker when selected. Slots past the list end are blanked and have both
	 * flags cleared even on the Players tab.
	 */
	private void updatePlayerButtons() {
		boolean sessionTabVisible = activeTab == Tab.SESSION;
		for (int visibleIndex = 0; visibleIndex < playerButtons.size(); visibleIndex++) {
			int actualIndex = playerScrollOffset + visibleIndex;
			class_4185 button = playerButtons.get(visibleIndex);
			if (actualIndex < sessionPlayers.size()) {
				ModerationLogClient.SessionPlayerSnapshot snapshot = sessionPlayers.get(actualIndex);
				String prefix = actualIndex == selectedPlayerIndex ? "> " : "";
				button.method_25355(class_2561.method_43470(prefix + snapshot.username() + " (" + snapshot.flagCount() + ")"));
				button.field_22763 = sessionTabVisible;
				button.field_22764 = sessionTabVisible;
			} else {
				button.method_25355(class_2561.method_43470(""));
				button.field_22763 = false;
				button.field_22764 = false;
			}
		}

		// The null check covers calls before the widgets exist. Up is enabled only above offset 0
		// and Down only below the maximum; with 12 players at offset 3, Down is off.
		if (playerUpButton != null) {
			playerUpButton.field_22763 = sessionTabVisible && playerScrollOffset > 0;
			playerDownButton.field_22763 = sessionTabVisible && playerScrollOffset < maxPlayerScrollOffset();
		}
	}

	/**
	 * Same row mapping as updatePlayerButtons, applied to the editable word list and its offset.
	 */
	private void updateBlockedWordButtons() {
		boolean blockedWordsTabVisible = activeTab == Tab.BLOCKED_WORDS;

		for (int visibleIndex = 0; visibleIndex < blockedWordButtons.size(); visibleIndex++) {
			int actualIndex = blockedWordScrollOffset + visibleIndex;
			class_4185 button = blockedWordButtons.get(visibleIndex);
			if (actualIndex < editableBlockedWords.size()) {
				String prefix = actualIndex == selectedBlockedWordIndex ? "> " : "";
				button.method_25355(class_2561.method_43470(prefix + editableBlockedWords.get(actualIndex)));
				button.field_22763 = blockedWordsTabVisible;
				button.field_22764 = blockedWordsTabVisible;
			} else {
				button.method_25355(class_2561.method_43470(""));
				button.field_22763 = false;
				button.field_22764 = false;
			}
		}

			// Remove also needs the selection to index a real word, since removals can leave it
			// pointing past the end.
			if (blockedWordsUpButton != null) {
				blockedWordsUpButton.field_22763 = blockedWordsTabVisible && blockedWordScrollOffset > 0;
				blockedWordsDownButton.field_22763 = blockedWordsTabVisible && blockedWordScrollOffset < maxBlockedWordScrollOffset();
				removeBlockedWordButton.field_22763 = blockedWordsTabVisible && selectedBlockedWordIndex >= 0 && selectedBlockedWordIndex < editableBlockedWords.size();
			}
	}

	private void updateToggleButtons() {
		overlayToggleButton.method_25355(toggleLabel("Overlay Alerts", showOverlayNotifications));
		screenshotToggleButton.method_25355(toggleLabel("Save Screenshots", captureScreenshots));
		cropToggleButton.method_25355(toggleLabel("Crop To Chat", cropChatScreenshots));
		// Set after the labels and after setWidgetsVisible in updateVisibleWidgets, so it
		// overrides the blanket flag with the screenshot condition.
		cropToggleButton.field_22763 = activeTab == Tab.SETTINGS && captureScreenshots;
	}

	private class_2561 toggleLabel(String label, boolean enabled) {
		return class_2561.method_43470(label + ": " + (enabled ? "ON" : "OFF"));
	}

	private void updateTabButtons() {
		updateTabButton(sessionTabButton, Tab.SESSION);
		updateTabButton(settingsTabButton, Tab.SETTINGS);
		updateTabButton(blockedWordsTabButton, Tab.BLOCKED_WORDS);
	}

	/**
	 * The active tab is bracketed and gets field_22763 cleared, so only the other two tabs can be
	 * clicked.
	 */
	private void updateTabButton(class_4185 button, Tab tab) {
		boolean selected = activeTab == tab;
		button.method_25355(class_2561.method_43470(selected ? "[ " + tab.tabLabel + " ]" : tab.tabLabel));
		button.field_22763 = !selected;
	}

	/**
	 * Changes only which widgets show; editor state and unsaved edits stay as they were.
	 */
	private void switchTab(Tab tab) {
		activeTab = tab;
		updateTabButtons();
		updateVisibleWidgets();
	}

	/**
	 * Blanket visibility is set per group first, then the three update calls narrow it again:
	 * blank rows hidden, scroll buttons limited to valid directions, crop tied to screenshots.
	 * Dropping them would show empty rows on tab change.
	 */
	private void updateVisibleWidgets() {
		setWidgetsVisible(sessionWidgets, activeTab == Tab.SESSION);
		setWidgetsVisible(settingsWidgets, activeTab == Tab.SETTINGS);
		setWidgetsVisible(blockedWordWidgets, activeTab == Tab.BLOCKED_WORDS);
		saveButton.field_22764 = true;
		reloadButton.field_22764 = true;
		closeButton.field_22764 = true;
		updateToggleButtons();
		updatePlayerButtons();
		updateBlockedWordButtons();
	}

	/**
	 * Both flags follow the tab. getHoveredHelpText skips widgets with field_22764 false, so
	 * hiding a group also removes its help text. Hidden widgets also get method_25365(false), and
	 * text fields get method_1862 with the same flag.
	 */
	private void setWidgetsVisible(List<class_339> widgets, boolean visible) {
		for (class_339 widget : widgets) {
			widget.field_22764 = visible;
			widget.field_22763 = visible;
			if (!visible) {
				widget.method_25365(false);
			}
			if (widget instanceof class_342 textField) {
				textField.method_1862(visible);
			}
		}
	}

	private void addBlockedWord() {
		// Trimmed and lowercased with Locale.ROOT so the result does not depend on the user's
		// locale. Duplicates are checked on this normalized form, so "Spam " matches an existing
		// "spam".
		String candidate = newBlockedWordField.method_1882().trim().toLowerCase(Locale.ROOT);
		if (candidate.isEmpty()) {
			setStatus("Type a blocked word or phrase first.", true);
			return;
		}
		if (editableBlockedWords.contains(candidate)) {
			setStatus("That blocked word is already in the list.", true);
			return;
		}
		editableBlockedWords.add(candidate);
		// The new word is appended and selected, and the list scrolls so it sits on the bottom
		// row; with 12 words its index is 11 and the offset becomes 3.
		selectedBlockedWordIndex = editableBlockedWords.size() - 1;
		blockedWordScrollOffset = Math.max(0, selectedBlockedWordIndex - BLOCKED_WORD_ROWS + 1);
		newBlockedWordField.method_1852("");
		updateBlockedWordButtons();
		setStatus("Added blocked word: " + candidate, false);
	}

	private void removeSelectedBlockedWord() {
		if (selectedBlockedWordIndex < 0 || selectedBlockedWordIndex >= editableBlockedWords.size()) {
			setStatus("Select a blocked word to remove.", true);
			return;
		}
		// After removal the selection stays at the same index, which now holds the following word,
		// or moves back to the new last word; removing index 4 of 5 leaves index 3 selected.
		String removedWord = editableBlockedWords.remove(selectedBlockedWordIndex);
		if (editableBlockedWords.isEmpty()) {
			selectedBlockedWordIndex = -1;
		} else {
			selectedBlockedWordIndex = Math.min(selectedBlockedWordIndex, editableBlockedWords.size() - 1);
		}
		// The offset is clamped because the maximum offset may have dropped by one.
		blockedWordScrollOffset = Math.min(blockedWordScrollOffset, maxBlockedWordScrollOffset());
		updateBlockedWordButtons();
		setStatus("Removed blocked word: " + removedWord, false);
	}

	/**
	 * Builds a complete ModConfig from the editor state. Arguments are evaluated in order, so an
	 * invalid spam window is reported before the threshold, and nothing is saved if either parse
	 * throws.
	 */
	private void saveSettings() {
		try {
			ModConfig newConfig = new ModConfig(
				parsePositiveInt(spamWindowField, "Spam window"),
				parsePositiveInt(spamThresholdField, "Same message count"),
				prefixField.method_1882().trim(),
				showOverlayNotifications,
				captureScreenshots,
				cropChatScreenshots,
				collectBlockedWords()
			);
			ModerationLogClient.saveConfig(newConfig);
			setStatus("Saved moderation settings.", false);
		} catch (IllegalArgumentException exception) {
			setStatus(exception.getMessage(), true);
		} catch (IOException exception) {
			setStatus("Failed to save settings: " + exception.getMessage(), true);
		}
	}

	/**
	 * Replaces all editor state with the values on disk, discarding unsaved edits. The word
	 * selection then resets to the first entry with the scroll at the top, rather than the clamp
	 * applyConfigToEditor applies.
	 */
	private void reloadSettings() {
		try {
			ModConfig reloadedConfig = ModerationLogClient.reloadConfig();
			applyConfigToEditor(reloadedConfig);
			updateTextFields(reloadedConfig);
			selectedBlockedWordIndex = editableBlockedWords.isEmpty() ? -1 : 0;
			blockedWordScrollOffset = 0;
			updateBlockedWordButtons();
			updateToggleButtons();
			setStatus("Reloaded settings from disk.", false);
		} catch (IOException exception) {
			setStatus("Failed to reload settings: " + exception.getMessage(), true);
		}
	}

	/**
	 * Accepts only an integer above zero after trimming; "12 " gives 12, while "0", "-3", "abc" or
	 * a value past int range throws IllegalArgumentException carrying the label.
	 */
	private int parsePositiveInt(class_342 field, String label) {
		try {
			int value = Integer.parseInt(field.method_1882().trim());
			if (value <= 0) {
				throw new NumberFormatException();
			}
			return value;
		} catch (NumberFormatException exception) {
			throw new IllegalArgumentException(label + " must be a positive number.");
		}
	}

	/**
	 * LinkedHashSet keeps the list order and collapses any duplicates into one entry.
	 */
	private Set<String> collectBlockedWords() {
		return new LinkedHashSet<>(editableBlockedWords);
	}

	private void setStatus(String message, boolean error) {
		statusMessage = class_2561.method_43470(message);
		// The error flag picks between two fixed colours for the status line.
		statusColor = error ? 0xFFFF8080 : 0xFF90EE90;
	}

	/**
	 * Clicks on blank rows are ignored because the computed index lands past the list end.
	 */
	private void selectPlayerAtVisibleIndex(int visibleIndex) {
		int actualIndex = playerScrollOffset + visibleIndex;
		if (actualIndex < 0 || actualIndex >= sessionPlayers.size()) {
			return;
		}
		selectedPlayerIndex = actualIndex;
		updatePlayerButtons();
	}

	private void selectBlockedWordAtVisibleIndex(int visibleIndex) {
		int actualIndex = blockedWordScrollOffset + visibleIndex;
		if (actualIndex < 0 || actualIndex >= editableBlockedWords.size()) {
			return;
		}
		selectedBlockedWordIndex = actualIndex;
		updateBlockedWordButtons();
	}

	private ModerationLogClient.SessionPlayerSnapshot getSelectedPlayer() {
		if (selectedPlayerIndex < 0 || selectedPlayerIndex >= sessionPlayers.size()) {
			return null;
		}
		return sessionPlayers.get(selectedPlayerIndex);
	}

	/**
	 * Returns null when nothing is selected, which makes refreshSessionPlayers fall back to
	 * index-based selection.
	 */
	private String getSelectedPlayerUsername() {
		ModerationLogClient.SessionPlayerSnapshot selectedPlayer = getSelectedPlayer();
		return selectedPlayer != null ? selectedPlayer.username() : null;
	}

	/**
	 * Offset at which the last player fills the bottom row: 12 players give 3, and 9 or fewer give
	 * 0.
	 */
	private int maxPlayerScrollOffset() {
		return Math.max(0, sessionPlayers.size() - PLAYER_ROWS);
	}

	private int maxBlockedWordScrollOffset() {
		return Math.max(0, editableBlockedWords.size() - BLOCKED_WORD_ROWS);
	}

	/**
	 * The placeholder text is passed to the constructor, and method_1880 is given the length
	 * limit.
	 */
	private class_342 createTextField(int x, int y, int width, int maxLength, class_2561 placeholder) {
		class_342 field = new class_342(field_22793, x, y, width, ROW_HEIGHT, placeholder);
		field.method_1880(maxLength);
		return field;
	}

	/**
	 * Records the widget in its tab group before handing it to method_37063, and returns it typed
	 * so registerHelpText can wrap the call.
	 */
	private <T extends class_339> T addManagedWidget(T widget, List<class_339> bucket) {
		bucket.add(widget);
		return this.method_37063(widget);
	}

	/**
	 * Returns the same widget so registration chains inside an assignment.
	 */
	private <T extends class_339> T registerHelpText(T widget, String helpText) {
		widgetHelpText.put(widget, class_2561.method_43470(helpText));
		return widget;
	}

	/**
	 * Returns the help for the first widget with field_22764 set whose method_25405 accepts the
	 * point; iteration follows the identity map, which has no defined order.
	 */
	private class_2561 getHoveredHelpText(int mouseX, int mouseY) {
		for (Map.Entry<class_339, class_2561> entry : widgetHelpText.entrySet()) {
			class_339 widget = entry.getKey();
			if (!widget.field_22764) {
				continue;
			}
			if (widget.method_25405(mouseX, mouseY)) {
				return entry.getValue();
			}
		}
		return null;
	}

	/**
	 * Each tab carries the button label plus the title and subtitle drawn in the section header.
	 */
	@Environment(EnvType.CLIENT)
	private enum Tab {
		SESSION("Players", class_2561.method_43470("Session Flags"), class_2561.method_43470("Players flagged since you joined this world or server.")),
		SETTINGS("Settings", class_2561.method_43470("Detection Settings"), class_2561.method_43470("Spam rules, alert popups, and screenshot behavior.")),
		BLOCKED_WORDS("Blocked Words", class_2561.method_43470("Blocked Words"), class_2561.method_43470("Words and phrases that should trigger a moderation flag."));

		private final String tabLabel;
		private final class_2561 title;
		private final class_2561 subtitle;

		Tab(String tabLabel, class_2561 title, class_2561 subtitle) {
			this.tabLabel = tabLabel;
			this.title = title;
			this.subtitle = subtitle;
		}
	}

	/**
	 * Screen geometry derived from the width and height: create stores the base positions, and the
	 * accessor methods derive the rest from them.
	 */
	@Environment(EnvType.CLIENT)
	private record Layout(
		int panelX,
		int panelRight,
		int panelWidth,
		int tabsY,
		int contentY,
		int contentBottom,
		int contentHeight,
		int sectionTitleY,
		int footerY,
		int sessionListX,
		int sessionDetailX,
		int sessionListY,
		int settingsFieldX,
		int settingsFieldWidth,
		int settingsSmallFieldWidth,
		int settingsToggleX,
		int blockedWordListX,
		int blockedWordListY,
		int blockedWordInputX,
		int blockedWordInputY
	) {
		private static Layout create(int screenWidth, int screenHeight) {
			// The panel is the screen width minus 32, capped at 980, and centred: a 1280-wide
			// screen gives 980 at x 150, and a 427-wide screen gives 395 at x 16.
			int panelWidth = Math.min(screenWidth - 32, 980);
			int panelX = (screenWidth - panelWidth) / 2;
			int panelRight = panelX + panelWidth;
			int tabsY = 52;
			int contentY = 84;
			// The footer sits 40 pixels above the bottom and the content area ends 12 pixels above
			// the footer.
			int footerY = screenHeight - 40;
			int contentBottom = footerY - 12;
			int contentHeight = contentBottom - contentY;
			int sectionTitleY = contentY + 8;
			int sessionListX = panelX + MARGIN;
			// The list takes 38 percent of the inner width, at least 240; for a 980 panel that is
			// (980 - 32 - 12) * 38 / 100 = 355. The detail column starts GAP plus 8 pixels after
			// it.
			int sessionListWidth = Math.max(240, (panelWidth - 2 * MARGIN - GAP) * 38 / 100);
			int sessionDetailX = sessionListX + sessionListWidth + GAP + 8;
			int sessionListY = contentY + 78;
			int settingsFieldX = panelX + 188;
			// Fields start 188 pixels into the panel and fill to 32 pixels from the right, at
			// least 220 wide; a 980 panel gives 760, and the numeric fields use at most 100 of
			// that.
			int settingsFieldWidth = Math.max(220, panelWidth - (settingsFieldX - panelX) - 32);
			int settingsSmallFieldWidth = Math.min(100, settingsFieldWidth);
			int settingsToggleX = panelX + 24;
			int blockedWordListX = panelX + MARGIN;
			// Word rows start 146 pixels below contentY, leaving room for the input row at 84 and
			// the list heading.
			int blockedWordListY = contentY + 146;
			int blockedWordInputX = panelX + 188;
			int blockedWordInputY = contentY + 84;
			return new Layout(panelX, panelRight, panelWidth, tabsY, contentY, contentBottom, contentHeight, sectionTitleY, footerY, sessionListX, sessionDetailX, sessionListY, settingsFieldX, settingsFieldWidth, settingsSmallFieldWidth, settingsToggleX, blockedWordListX, blockedWordListY, blockedWordInputX, blockedWordInputY);
		}

		private int sessionListWidth() {
			// Recovers the list width by undoing the GAP plus 8 that create added, so both places
			// must change together.
			return sessionDetailX - sessionListX - GAP - 8;
		}

		private int sessionListRight() {
			return sessionListX + sessionListWidth();
		}

		private int sessionListHeaderY() {
			return contentY + 38;
		}

		private int sessionScrollButtonsY() {
			return sessionListHeaderY() + 6;
		}

		private int sessionScrollUpX() {
			return sessionListRight() - 76;
		}

		private int sessionScrollDownX() {
			return sessionListRight() - 44;
		}

		private int sessionPanelHeight() {
			return contentBottom - sessionListHeaderY();
		}

		private int sessionListBottom() {
			return contentBottom;
		}

		private int sessionDetailWidth() {
			// The detail column runs from its x to GAP short of the panel's right edge;
			// drawSelectedPlayerDetails wraps text 24 pixels narrower than this.
			return panelRight - sessionDetailX - GAP;
		}

		private int settingsBoxX() {
			return panelX + 12;
		}

		private int settingsBoxWidth() {
			return panelWidth - 24;
		}

		private int settingsTop() {
			return contentY + 38;
		}

		private int settingsMid() {
			return contentY + 188;
		}

		private int settingsBottom() {
			return contentBottom;
		}

		private int settingsLabelX() {
			return panelX + 24;
		}

		private int settingsFieldY(int index) {
			// Field rows are 34 pixels apart from contentY plus 84; with contentY 84 they sit at
			// 168, 202 and 236.
			return contentY + 84 + index * 34;
		}

		private int settingsToggleY(int index) {
			// Toggles start 40 pixels into the lower box and are 28 apart; with contentY 84,
			// settingsMid is 272 and the rows fall at 324, 352 and 380.
			return settingsMid() + GAP + 40 + index * 28;
		}

		private int settingsToggleWidth() {
			return panelWidth - 48;
		}

		private int blockedWordHeaderPanelY() {
			return contentY + 38;
		}

		private int blockedWordsScrollButtonsY() {
			return blockedWordListY - 20;
		}

		private int blockedWordsScrollUpX() {
			return panelRight - 80;
		}

		private int blockedWordsScrollDownX() {
			return panelRight - 48;
		}

		private int blockedWordInputWidth() {
			// The input stretches from its x to GAP short of the 84-wide Add button, which starts
			// 100 pixels left of the panel's right edge.
			return blockedWordAddButtonX() - GAP - blockedWordInputX;
		}

		private int blockedWordAddButtonX() {
			return panelRight - 100;
		}

		private int blockedWordListWidth() {
			return panelWidth - 32;
		}

		private int blockedWordPanelBottom() {
			return contentBottom;
		}

		private int blockedWordRemoveY() {
			// Placed 6 pixels below the nine row slots: blockedWordListY plus 9 times 22 plus 6,
			// that is 204 pixels down.
			return blockedWordListY + BLOCKED_WORD_ROWS * ROW_SPACING + 6;
		}

		private int windowLeft() {
			return panelX - 12;
		}

		private int windowTop() {
			return tabsY - 8;
		}

		private int windowRight() {
			return panelRight + 12;
		}

		private int windowBottom() {
			// The window extends 16 pixels below the footer row, which leaves room for the status
			// line.
			return footerY + ROW_HEIGHT + 16;
		}

		private int statusY() {
			// The status text sits 7 pixels under the footer buttons, inside the window's bottom
			// margin.
			return footerY + ROW_HEIGHT + 7;
		}
	}
}
