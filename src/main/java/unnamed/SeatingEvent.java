/*
 * Lists the seating events that can be reported: not enough seats to fill a sofa, and a sofa
 * selection that is not allowed.
 */
package unnamed;

public enum SeatingEvent {InsufficientToFillSofa, SelectedSofaNotAllowed}
