package com.ibm.misc;

import java.util.Arrays;

/**
 Trace output for one debug option. An instance exists only when the
 system property java.security.debug names that option, or "all";
 each call prints one line to System.err.
 */

public class Debug
{

        /**
         Get the trace object for an option.
         @param option The option name, such as "ibmpkcs".
         @return A Debug object, or null when tracing is off for the option.
         */
        public static Debug getInstance(String option)
        {
                // The property is read on every call, so a change to it affects only later
                // getInstance calls.
                String property = System.getProperty("java.security.debug");

                // Callers must check for null before tracing, since there is no object when
                // tracing is off.
                if (property == null)
                {
                        return null;
                }
                // Options are comma separated, spaces around each are ignored, and matching is
                // exact and case sensitive.
                for (String name : property.split(","))
                {
                        if (name.trim().equals(option) || name.trim().equals("all"))
                        {
                                return new Debug(option);
                        }
                }
                return null;
        }

        private Debug(String option)
        {
                this.option = option;
        }

        /**
         Trace the entry to a method.
         @param type The trace type.
         @param className The class traced.
         @param method The method entered.
         @param args The arguments of the call.
         */
        public void entry(long type, String className, String method, Object... args)
        {
                // deepToString prints nested arrays element by element; no arguments print as
                // "[]".
                print(className, method, "entry "+Arrays.deepToString(args));
        }

        /**
         Trace the exit from a method.
         @param type The trace type.
         @param className The class traced.
         @param method The method left.
         @param result The result returned, if any.
         */
        public void exit(long type, String className, String method, Object... result)
        {
                print(className, method, "exit "+Arrays.deepToString(result));
        }

        /**
         Trace a message.
         @param type The trace type.
         @param className The class traced.
         @param method The method sending the message.
         @param text The message.
         */
        public void text(long type, String className, String method, String text)
        {
                print(className, method, text);
        }

        /**
         Trace an exception caught.
         @param type The trace type.
         @param className The class traced.
         @param method The method that caught it.
         @param e The exception.
         */
        public void exception(long type, String className, String method, Throwable e)
        {
                print(className, method, "exception "+e);
        }

        private void print(String className, String method, String message)
        {
                // The option name leads each line so output from several options can be told
                // apart.
                System.err.println(option+": "+className+"."+method+" "+message);
        }

        private final String option;

}
