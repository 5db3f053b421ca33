package com.galriren.ingamelibrary.view;

/**
 * The sheet offering to hide the float ball, at the bottom of the screen: the same sheet as
 * ExitActionSheet (a title, confirm answering 100, cancel answering 300), with the texts its
 * caller sets just before showing it.
 */
public class HideFloatSheet extends ExitActionSheet {
}
