/*
 * Splits text on spaces and tabs, keeping position between calls; each nextToken skips blanks and
 * returns the following run. Example: two spaces, ab, a tab, c gives ab, c, then null once only
 * blanks remain.
 */
package unnamed;

public final class Tokenizer
{
	public int position = 0;
	public String text;

	public Tokenizer()
	{
	}

	public Tokenizer( String text )
	{
		this.text = text;
	}

	public final String nextToken()
	{
		int length = this.text.length();
		while ( this.position != length && ( this.text.charAt( this.position ) == 32 || this.text.charAt( this.position ) == 9 ) )
		{
			this.position++;
		}
		int start = this.position;
		while ( this.position != length && this.text.charAt( this.position ) != 32 && this.text.charAt( this.position ) != 9 )
		{
			this.position++;
		}
		String nextToken = null;
		if ( start != this.position )
		{
			nextToken = this.text.substring( start, this.position );
		}
		return nextToken;
	}
}
