/*
 * Parse outcome codes shared by parsers and text fields, also selecting field colours.
 */
package utilities;

public
interface FSMState {
   int Failure = 0, Continue=1, Valid=2;
}
