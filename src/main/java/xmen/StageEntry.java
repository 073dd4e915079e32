/*
 * Holds one entry record; lookups treat rowNo and cellNo as one-based.
 */
package xmen;

final class StageEntry {

    String id;
    int length;
    int rowNo;
    int type;
    int cellNo;
}
