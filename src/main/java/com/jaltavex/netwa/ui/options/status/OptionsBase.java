/*
 * Declares an empty base class with no members, which StatusProvider extends.
 */
package com.jaltavex.netwa.ui.options.status;

public class OptionsBase {
}
