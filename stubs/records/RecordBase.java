// Stands in for the base class of the generated record (message) types.
package records;

public abstract class RecordBase {
}
