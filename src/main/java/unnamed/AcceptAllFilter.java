/*
 * StringFilter that accepts every input string; the config argument passed to the constructor is
 * ignored.
 */
package unnamed;

public class AcceptAllFilter implements StringFilter {

	public AcceptAllFilter(FilterConfig aladdinVal) {
		
	}
        
    @Override
    public boolean accept(String category) {
        return true;
    }

}
