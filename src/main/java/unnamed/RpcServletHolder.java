/*
 * Servlet holder that injects the listener into each RpcClientServlet it creates, because the
 * servlet is built reflectively from its class and cannot receive it through a constructor; other
 * servlet types pass through unchanged.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

import javax.servlet.Servlet;
import javax.servlet.ServletException;

import org.eclipse.jetty.servlet.ServletHolder;

final class RpcServletHolder extends ServletHolder
{
	private RpcClientListener creator;

	RpcServletHolder( RpcClientListener creator, String name, Class servletClass )
	{
		super( name, servletClass );
		this.creator = creator;
	}

	@Override
	protected final Servlet newInstance() throws ServletException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		Servlet servlet;
		if ( ( servlet = super.newInstance( ) ) instanceof RpcClientServlet )
		{
			( (RpcClientServlet) servlet ).creator = creator;
		}
		return servlet;
	}
}
