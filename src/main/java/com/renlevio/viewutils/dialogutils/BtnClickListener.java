/*
 * Single-method callback interface, with no arguments and no result, for reacting to a button
 * click.
 */
package com.renlevio.viewutils.dialogutils;

public interface BtnClickListener {

    public void btnClick();
}
