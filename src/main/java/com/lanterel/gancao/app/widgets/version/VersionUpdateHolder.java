/*
 * Declares an empty final class that has no members.
 */
package com.lanterel.gancao.app.widgets.version;

public final class VersionUpdateHolder {
}
