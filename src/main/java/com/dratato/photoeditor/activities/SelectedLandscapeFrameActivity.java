package com.dratato.photoeditor.activities;

/**
 * The frame screen for frames whose layout_mode is not "Portrait". SelectedFrameActivity already
 * shapes the framed area by the frame's own proportions, so a wide frame gets a wide area.
 */
public class SelectedLandscapeFrameActivity extends SelectedFrameActivity {
}
