// Stand-in for the install4j API (not available here): the action a script runs for during installation.
package com.install4j.api.actions;

public interface InstallAction {
}
