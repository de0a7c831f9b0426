/*
 * Static helpers that render Baja objects as text for debugging. The dump overloads only build and
 * return strings, while d and dumpAgents print straight to standard output. Each prefixed variant
 * starts every line with the given prefix. The BComplex dump calls itself for nested complex
 * values, adding one tab to the prefix per level.
 */
package com.nordeRio.knxnetIp.util;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;

/**
 * Many methods for writing to the Console.
 */
public abstract class Dump {
    
    /**
     * Being abstract with a private constructor, the class cannot be instantiated or subclassed
     * outside itself.
     */
    private Dump()
    {
    }
    
    /** Dump a String. */
    public static final void d(String s)
    {
        System.out.println(s);
    }
    
    /** Dump an Object[]. */
    public static final String dump(Object[] obj)
    {
        return dump(obj, "");
    }
    
    /** Dump an Object[] with a prefix. */
    public static final String dump(Object[] obj, String prefix)
    {
        // The header is the array's own class name, such as "[Ljava.lang.String;"; getClass is
        // called on every element, so elements must be non-null.
        StringBuffer sb = new StringBuffer(prefix).append(obj.getClass().getName()).append("\n");
        for (int i = 0; i < obj.length; i++)
        {
            // With prefix "" and element "a" at index 0, this yields "\tjava.lang.String\tobj[0] =
            // a\n".
            sb.append(prefix).append("\t").append(obj[i].getClass().getName()).append("\t").append("obj[" + i + "] = ").append(obj[i].toString()).append("\n");
        }
        return sb.toString();
    }
    
    /** Dump an BComponentEvent. */
    public static final String dump(BComponentEvent event)
    {
        return dump(event, "");
    }
    
    /** Dump an BComponentEvent with a prefix. */
    public static final String dump(BComponentEvent event, String prefix)
    {
        StringBuffer sb = new StringBuffer(prefix).append(event.getType().getTypeName()).append("\n");
        // The event text is appended without a trailing newline, unlike the other dumps.
        sb.append(prefix).append(event.toString(null));
        return sb.toString();
    }
    
    /** Dump a BComplex object */
    public static final String dump(BComplex obj)
    {
        return dump(obj, "");
    }
    
    /** Dump a BComplex object with the prefix passed in */
    public static final String dump(BComplex obj, String prefix)
    {
        StringBuffer sb  = new StringBuffer(prefix).append(obj.getType().getTypeName()).append("\n");
        SlotCursor<Property> c = obj.getProperties();
        while (c.next())
        {
            if (c.get() instanceof BComplex)
            {
                // The nested dump's header, prefix plus type name, continues on the same line
                // after " = ". Its own properties are then indented one tab deeper.
                sb.append(prefix).append("\t").append(c.slot().getName()).append(" = ").append(dump((BComplex)c.get(), "\t" + prefix));
            }
            else
            {
                // Leaf property values are shown via toString, one per line.
                sb.append(prefix).append("\t").append(c.slot().getName()).append(" = ").append(c.get().toString()).append("\n");
            }
        }
        return sb.toString();
    }
    
    /** Dump the contents of a BVector */
    public static final String dumpVec(BVector vector)
    {
    	StringBuffer sb = new StringBuffer();
        SlotCursor<Property> c = vector.getProperties();
        while (c.next())
        {
            // Only values are written, each terminated by ';' with no names or newlines, so two
            // properties 1 and 2 give "1;2;".
            sb.append(c.get().toString()).append(';');
        }
        return sb.toString();
    	
    }
    
    /** Dump the agents for the BObject passed in (filters out only BObject type agents.
     */
    public static final void dumpAgents(BObject obj)
    {
    	// The filter keeps only agents registered for BObject.
    	AgentFilter filter = AgentFilter.is(BObject.TYPE);
    	AgentList agents  = obj.getAgents(null).filter(filter);
    	
    	// debug
    	{
    		// Six lines are printed per agent, each tagged with its index.
    		AgentInfo[] agentInfos = agents.list();
    		for(int i = 0; i < agentInfos.length; ++i)
    		{
    			AgentInfo agentInfo = agentInfos[i];
    			System.out.println("agentInfos[" + i + "].toString() = " + agentInfo.toString());
    			System.out.println("agentInfos[" + i + "].getAgentId() = " + agentInfo.getAgentId());
    			System.out.println("agentInfos[" + i + "].getAgentType() = " + agentInfo.getAgentType());
    			System.out.println("agentInfos[" + i + "].getAgentType().getTypeClassName() = " + agentInfo.getAgentType().getTypeClassName());
    			System.out.println("agentInfos[" + i + "].getAppName() = " + agentInfo.getAppName());
    			System.out.println("agentInfos[" + i + "].getDisplayName(null) = " + agentInfo.getDisplayName(null));
    		}
    	}
    }
    
}
