package com.welratec.isslots.resources;

/** Resource ids of the application. */
public final class R
{
    public static final class drawable
    {
        // res/drawable
        public static final int ic_launcher = 0x7f060058;
        
        // blank constructor
        private drawable() { }
    }
    
    public static final class id
    {
        // view ids
        public static final int imageID = 0x7f070035;
        
        // blank constructor
        private id() { }
    }
    
    public static final class layout
    {
        // res/layout
        public static final int main = 0x7f09001c;
        
        // blank constructor
        private layout() { }
    }

    public static final class string
    {
        // res/strings
        public static final int app_name = 0x7f0b0022;
        public static final int hello = 0x7f0b0025;

        // blank constructor
        private string() { }
    }
    
    public static final class xml
    {        
        // res/xml
        public static final int provider_paths = 0x7f0e0001;
        
        // blank constructor
        private xml() { }
    }
    
    // the blank constructor of the R-class
    private R() { }
}
