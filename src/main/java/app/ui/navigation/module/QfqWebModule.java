package app.ui.navigation.module;

import app.navigation.module.WebModule;

/**
 * The web tab: its page shows the tab's URL, or, for action 1, a tap opens the web page screen.
 */
public class QfqWebModule extends WebModule {
}
