/*
 * Orders ItemEntry objects by the type number of their item, then by key name with both sides
 * lower-cased. ItemException becomes ItemRuntimeException, while any other failure while reading
 * names makes the pair compare equal.
 */
package app.core;

import java.util.Comparator;

class ItemComparator implements Comparator {

  @Override
  public int compare( final Object src, final Object dest ) {
    return compareItems( ( ItemEntry )src, ( ItemEntry )dest );
  }

  public int compareItems( final ItemEntry d1, final ItemEntry d2 ) {
    try {
      // Example: types 3 and 5 return -1 without reading any names.
      if( d1.getItem().getType() < d2.getItem().getType() ) {
        return -1;
      }
      if( d1.getItem().getType() > d2.getItem().getType() ) {
        return 1;
      }
      try {
        String name1 = d1.getItem().getKey().getName();
        String name2 = d2.getItem().getKey().getName();
        return name1.toLowerCase().compareTo( name2.toLowerCase() );
      } catch( ItemException ex ) {
        throw new ItemRuntimeException( ex );
      } catch( Throwable ex ) {
        // any other failure makes both entries count as equal
      }
      return 0;
    } catch( ItemException ex ) {
      throw new ItemRuntimeException( ex );
    }
  }
}
