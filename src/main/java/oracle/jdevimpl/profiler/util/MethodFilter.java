/*
 * Builds the comma-separated method filter for the profiler. The configured time-method filter
 * comes first, then one pattern for each enabled, non-anonymous profile point, and generic type
 * arguments are stripped at the end. normalizeFilter applies the same normalizing and stripping to
 * a single string, and removeGenerics edits a builder in place for both.
 */
package oracle.jdevimpl.profiler.util;

import java.util.ArrayList;

import oracle.jdevimpl.profiler.Wild;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;
import oracle.jdevimpl.profiler.ui.addin.ProfilePoint;
import oracle.jdevimpl.profiler.ui.addin.ProfilePointManager;

public class
    MethodFilter
{
    public static void
        getMethodFilter( ProfilerConfiguration config, StringBuilder filter )
    {
        String initialFilter = config.getTimeMethodFilter();

        // An empty configured filter is not normalized and adds nothing to the builder.
        if ( initialFilter.length() > 0 )
        {
            initialFilter = Wild.normalizeFilter( initialFilter );
        }
        ProfilePointManager.getInstance();

        if ( initialFilter != null && initialFilter.length() > 0 )
        {
            filter.append( initialFilter );
        }

        ArrayList<ProfilePoint> points = ProfilePointManager.getProfilePoints();

        for ( ProfilePoint point : points )
        {
            if ( point.isEnabled() && !point.isAnonymous() )
            {
                // A separator is written only when the builder already holds more than one
                // character, so the first pattern gets no leading comma.
                if ( filter.length() > 1 )
                {
                    filter.append( ',' );
                }
                String packageName = point.getPackageName();

                if ( packageName != null && packageName.length() > 0 )
                {
                    filter.append( packageName );
                    filter.append( '.' );
                }
                StringBuilder className = new StringBuilder();

                // Nested class names are joined with '$', as in Outer$Inner.
                for ( String name : point.getClassNames() )
                {
                    if ( className.length() > 0 )
                    {
                        className.append( '$' );
                    }
                    className.append( name );
                }
                filter.append( className );
                String methodName = point.getMethodName();
                if ( methodName != null && methodName.length() > 0 )
                {
                    // A constructor is matched by the joined class name, so an Outer$Inner
                    // constructor gives Outer$Inner.Outer$Inner(...).
                    if ( point.isConstructor() )
                    {
                        methodName = className.toString();
                    }
                    // For package com.x, classes Outer and Inner, method run and parameter types
                    // int and String, this appends com.x.Outer$Inner.run(int,String)*.
                    filter.append( '.' );
                    filter.append( methodName );
                    StringBuilder buf = new StringBuilder();
                    String[] types = point.getParamTypes();
                    buf.append( '(' );
                    for ( int i = 0; i < types.length; i++ )
                    {
                        if ( i > 0 )
                        {
                            buf.append( ',' );
                        }
                        buf.append( types[ i ] );
                    }
                    buf.append( ")" );
                    filter.append( buf );
                    filter.append( '*' );
                }
                else
                {
                    // Without a method name, the pattern matches every method of the class.
                    filter.append( ".*" );
                }
            }
        }
        // strip generic type arguments from the filter
        removeGenerics( filter );
    }

    /**
     * Returns a normalized method filter string suitable for the filter used 
     * by the profiler.
     */
    public static String
        normalizeFilter(String filter)
    {
        if (filter == null)
            filter = "";
        if (filter.length() > 0)
            filter = Wild.normalizeFilter(filter);
        // Stripping runs only when a '<' is present, and a null filter comes back as an empty
        // string.
        if (filter.indexOf('<') >= 0)
        {
            // generic sig - strip them out
            StringBuilder sb = new StringBuilder(filter);
            removeGenerics(sb);
            filter = sb.toString();
        }

        return filter;
    }

    public static void removeGenerics(StringBuilder sb)
    {
        // delete everything between matching angle brackets, brackets included
        int level = 0;

        // Scanning from the end keeps the indices still to be visited valid after each
        // deleteCharAt. For List<Map<K,V>>, each '>' raises the level and each '<' lowers it, and
        // everything from the outer '<' onward is removed, leaving List.
        for (int i = sb.length() - 1; i >= 0; i--)
        {
            char c = sb.charAt(i);
            if ( c == '>' )
                level++;
            else if ( c == '<' )
                level--;
            else if ( level == 0)
                continue;
            sb.deleteCharAt( i );
        }
    }
}
