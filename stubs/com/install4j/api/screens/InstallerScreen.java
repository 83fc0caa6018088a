// Stand-in for the install4j API (not available here): the installer screen a script runs for.
package com.install4j.api.screens;

public interface InstallerScreen {
}
