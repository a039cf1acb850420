package app.core;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

/**
 * URL helpers for links and file paths.
 */
public class UrlUtils
{

   /**
    * @return the collection of LinkMatch items found in the text
    */
   public static Collection findLinks(final String text)
   {
      if (text == null)
         return Collections.emptySet();

      ArrayList matches = new ArrayList();
      int b = 0;
      while (b != -1)
      {
         int p = Strings.indexOfAny(text, b,
               new String[] { "cloudbox.example", "http://", "https://", "www.", "ftp://"});
         if (p != -1)
         {
            boolean hasParens = p > 0 && text.charAt(p - 1) == '(';
            int m = Strings.indexOfAny(text, p, new char[] { '[', ']', '{', '}', ' ', ';', '\t', '\r', '\n'});
            int e = m == -1 ? text.length() : m;
            // cut off trailing punctuation, for sentence ends at end of link
            if (e > 0 && text.charAt(e - 1) == '.')
               e--;
            // also drop a closing ")" if the link started after "("
            if (hasParens && e > 0 && text.charAt(e - 1) == ')')
               e--;
            LinkMatch lm = new LinkMatch(p, e - p, text.substring(p, e));
            matches.add(lm);
            b = e; // continue search at end of last match
         }
         else
            b = p;
      }
      return matches;
   }

   public static String buildUrl(String protocol, final FilePath filePath, final Policy policy, final boolean hideFrame)
   {
      final ArrayList params = new ArrayList();
      if (policy != null)
      {
         // The policy password goes into the query unencoded by this code; a null policy adds no
         // key parameter.
         params.add("key=" + policy.getPassword());
      }
      if (hideFrame)
      {
         params.add("ff=0");
      }
      return buildUri(protocol, filePath, params);
   }

   /**
    * Build a url for the given file path and policy
    * 
    * @param path the file path to create the url for
    * @param contentPolicy the policy for the file
    * @param hideFrame true if the frame should be hidden
    * @return the String url
    */
   public static String buildUrl(final FilePath path, final Policy contentPolicy, final boolean hideFrame)
   {
      // https is used only when a policy is given.
      final String protocol = contentPolicy == null ? "http" : "https";
      return buildUrl(protocol, path, contentPolicy, hideFrame);
   }

   private static String buildUri(final String protocol, final FilePath filePath, final ArrayList params)
   {
      try
      {
         String query = null;
         if (params != null && !params.isEmpty())
         {
            Iterator it = params.iterator();
            while (it.hasNext())
            {
               final String param = (String) it.next();
               // Parameters are joined with '&' in list order, e.g. "key=k&ff=0"; with no
               // parameters the query stays null.
               query = (query == null ? "" : query + "&") + param;
            }
         }

         // make sure the path starts and ends with '/'
         String path = filePath.toString();
         if (path.startsWith("/") == false)
         {
            path = "/" + path;
         }
         // A '/' is always appended, so "docs/a" becomes "/docs/a/".
         path += "/";
         return new URI(protocol, "www.cloudbox.example", path, query, null).toString();
      }
      catch (URISyntaxException e)
      {
         throw new RuntimeWrapper(e);
      }

   }

   /**
    * Parse the given url into an URI object.
    * 
    * @param url the url to be parsed (with or without protocol scheme, with or without "www.")
    * @return the URI object that represents the given url
    * @throws URISyntaxException thrown when url doesn't contain hierarchical file path
    */
   public static URI parseUri(final String url) throws URISyntaxException
   {
      String actualUrl = url;
      
      // remove the protocol if any
      if (actualUrl.startsWith("https://"))
      {
         actualUrl = actualUrl.substring("https://".length());
      }

      if (actualUrl.startsWith("http://"))
      {
         actualUrl = actualUrl.substring("http://".length());
      }

      if (actualUrl.startsWith("www."))
      {
         actualUrl = actualUrl.substring("www.".length());
      }
      if (actualUrl.startsWith("cloudbox.example"))
      {
         actualUrl = actualUrl.substring("cloudbox.example".length());
      }
      if (actualUrl.startsWith("cbx.example"))
      {
         actualUrl = actualUrl.substring("cbx.example".length());
      }

      String query = null;
      boolean withKey = false;
      // A '?' at index 0 does not start a query. A trailing '?' with nothing after it is dropped,
      // so "/a?" becomes "/a".
      if (actualUrl.indexOf("?") > 0)
      {
         final int index = actualUrl.indexOf("?");
         if (index < actualUrl.length() - 1)
         {
            query = actualUrl.substring(index + 1);
            withKey = query.contains("key=");
            actualUrl = actualUrl.substring(0, index);
         }
         else
         {
            actualUrl = actualUrl.substring(0, actualUrl.length() - 1);
         }
      }

      try
      {
         // a link as buildUrl makes it is encoded: decoded here, as the constructor below quotes '%' again;
         // only its %-escapes, so a '#' as it is stays in the name
         actualUrl = Objects.requireNonNullElse(new URI(actualUrl.replace("#", "%23")).getPath(), actualUrl);
      }
      catch (URISyntaxException e)
      {
         // not encoded, such as a space as it is: quoted below
      }
      return new URI(withKey ? "https" : "https", "cloudbox.example", actualUrl, query, null);
   }

}
