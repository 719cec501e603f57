/*
 * Holds lists of paths and paints together with a brush number and an operation id.
 * createPaintCopy builds a holder for a new operation with fresh Paint copies and the same brush
 * number, but with an empty path list.
 */
package coloring.book.engine;

import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class MagicPathes
{
	public List<Path> pathes;
	public List<Paint> paint;
	public int brushNumber;
	public long currentOp;
	
	public MagicPathes( long op )
	{ 
	  pathes = new ArrayList<Path>(); paint = new ArrayList<Paint>();
	  brushNumber = 0;
	  currentOp = op;
	}
	
	public MagicPathes createPaintCopy( long op )
	{
		MagicPathes mp_copy = new MagicPathes( op );
		
		for( int i = 0; i < paint.size(); i++ )
		{
			Paint src_paint = paint.get(i);
			Paint dst_paint = new Paint( src_paint );
			
			mp_copy.paint.add( dst_paint );
		}
		
		mp_copy.brushNumber = this.brushNumber;
		
		return mp_copy;
	}
}
