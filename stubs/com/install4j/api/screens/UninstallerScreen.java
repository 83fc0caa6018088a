// Stand-in for the install4j API (not available here): the uninstaller screen a script runs for.
package com.install4j.api.screens;

public interface UninstallerScreen {
}
