/*
 * Names the statements a SqlProvider can be asked for. Each provider shown supports only some and
 * throws for the rest.
 */
package unnamed;

public enum QueryType
{
    INSERT,
    UPDATE,
    REPLACE,
    DELETE,
    MULTI_DELETE,
    CREATE,
    SELECT,
    MULTI_SELECT,
    SINGLE_SELECT,
    LATEST_SELECT,
    COUNT,
    ITERATOR,
    INIT,
    VALIDATE;

    public static QueryType[] copyValues()
    {
        return values().clone();
    }
}
