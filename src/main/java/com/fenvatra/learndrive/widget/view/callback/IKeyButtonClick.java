/*
 * Callback with no arguments, run when a dialog button is tapped.
 */
package com.fenvatra.learndrive.widget.view.callback;

public interface IKeyButtonClick {
    public void onClick();
}
