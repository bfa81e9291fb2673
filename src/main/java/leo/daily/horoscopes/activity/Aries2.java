/*
 * Second page: its audio file ends in _2, and Next opens Aries3.
 */
package leo.daily.horoscopes.activity;

public class Aries2 extends Aries {

    @Override
    protected int getPageNumber() {
        return 2;
    }

    @Override
    protected Class<?> getNextAriesClass() {
        return Aries3.class;
    }
}
