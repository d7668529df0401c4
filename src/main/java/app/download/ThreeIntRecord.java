/*
 * Plain record of three public int values, extending RecordBase with no added behavior.
 */
package app.download;

public final class ThreeIntRecord extends records.RecordBase {
    public int firstValue;
    public int secondValue;
    public int thirdValue;
}
