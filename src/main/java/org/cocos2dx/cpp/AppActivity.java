package org.cocos2dx.cpp;

import org.cocos2dx.lib.MzywActivity;

/** The game's launcher activity. */
public class AppActivity extends MzywActivity {
}
