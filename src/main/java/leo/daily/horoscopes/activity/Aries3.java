/*
 * Third page: its audio file ends in _3, and Next opens Aries4.
 */
package leo.daily.horoscopes.activity;

public class Aries3 extends Aries {

    @Override
    protected int getPageNumber() {
        return 3;
    }

    @Override
    protected Class<?> getNextAriesClass() {
        return Aries4.class;
    }
}
