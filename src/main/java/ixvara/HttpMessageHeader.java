/*
 * Collects name/value pairs on a stack and joins them into one string as name|value| for each
 * pair, newest pair first. toString pops as it goes, so it empties the header, and a second call
 * returns an empty string.
 */
package ixvara;

import java.util.Stack;

public class HttpMessageHeader
  {
    public static final char Separator='|';
    Stack stack=new Stack();
    public void add(String name, String value)
      {
	String pair[]={name,value};
	stack.push(pair);
      }

    public String toString()
      {
	StringBuffer result=new StringBuffer();
	while (!stack.isEmpty())
	  {
	    String[] tmp=(String[])stack.pop();
	    result.append(tmp[0]+Separator+tmp[1]+Separator);
	  }
	return result.toString();
      }
  }
