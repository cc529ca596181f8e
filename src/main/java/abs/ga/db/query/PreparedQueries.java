/*
 * Holds SQL text for prepared statements that count scan transactions per product of one customer,
 * and per customer product within one product. Callers bind the ? placeholders by position.
 */
package abs.ga.db.query;

public class PreparedQueries {

    /**
     * Binds customer id, then transaction type. Rows are grouped by PRODUCTID, so the count is the
     * number of joined scan rows for each product.
     */
    public static final String GET_PRODUCTS_SCANNED_FOR_CUSTOMER =
            "SELECT CP.PRODUCTID, CP.CUSTOMERPRODUCTID ,CP.PRODUCTDESCRIPTION, COUNT(CP.CUSTOMERPRODUCTID) " +
            " FROM CUSTOMERPRODUCT CP, SCANTRANSACTION SC " +
            " WHERE CP.CUSTOMERPRODUCTID = SC.CUSTOMERPRODUCTID " +
            " AND CP.CUSTOMER_ID = ? " +
            " AND SC.TRANSACTIONTYPE = ? " +
            " GROUP BY CP.PRODUCTID ";

    /**
     * Binds product id, customer id, then transaction type. Grouping by CUSTOMERPRODUCTID gives
     * one row and count per size entry of the product.
     */
    public static final String GET_PRODUCTS_SIZES_SCANNED_FOR_CUSTOMER =
            "SELECT CP.PRODUCTID, CP.CUSTOMERPRODUCTID, CP.SIZEDESCRIPTION, COUNT(CP.CUSTOMERPRODUCTID) " +
            "FROM CUSTOMERPRODUCT CP, SCANTRANSACTION SC " +
            "WHERE CP.CUSTOMERPRODUCTID = SC.CUSTOMERPRODUCTID " +
            "AND CP.PRODUCTID = ? " +
            "AND CP.CUSTOMER_ID = ? " +
            "AND SC.TRANSACTIONTYPE = ? " +
            " GROUP BY CP.CUSTOMERPRODUCTID" ;

    /**
     * The private constructor keeps the class from being instantiated, since it holds only
     * constants.
     */
    private PreparedQueries() {
        //hide
    }
}
