/*
 * Last page: Next wraps back to Aries, which closes the four-page cycle.
 */
package leo.daily.horoscopes.activity;

public class Aries4 extends Aries {

    @Override
    protected int getPageNumber() {
        return 4;
    }

    @Override
    protected Class<?> getNextAriesClass() {
        return Aries.class;
    }
}
