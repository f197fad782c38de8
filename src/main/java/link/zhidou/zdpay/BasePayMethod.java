/*
 * Contract each payment channel implements: start payment, release resources, report its type.
 */
package link.zhidou.zdpay;

public interface BasePayMethod {

    BasePayMethod pay();

    void release();

    int getPayType();

    default void consume(Object... objects) {

    }
}
