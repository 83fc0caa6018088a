// Stand-in for the install4j API (not available here): the context of an uninstallation.
package com.install4j.api.context;

public interface UninstallerContext extends Context {
}
