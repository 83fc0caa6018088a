/*
 * Lays out children tagged with ItemKind as a table. Headers start groups, and each group holds
 * left/right cell pairs and an optional row header. arrangeItems measures the groups, tries more
 * and more columns until the next count would exceed the width, and then places the groups
 * round-robin across the columns. Within a group, left cells are right-aligned and right cells
 * left-aligned around a gap. measure runs the same arrangement at the offered size, then restores
 * the container's bounds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TableLayout extends BaseLayout
{
	/**
	 * Vertical gap between cells inside a group.
	 */
	private int columnGap = 5;
	/**
	 * Added before a group's first cell and after every group.
	 */
	private int topMargin = 20;
	private int rowGap = 10;
	/**
	 * Horizontal gap between the left and right cells.
	 */
	private int itemGap = 10;
	/**
	 * Horizontal gap between table columns.
	 */
	private int stepHeight = 30;
	private int submenuOffset = 5;

	/**
	 * When set, its entries are consumed in order, one for each left/right pair placed.
	 */
	private List<ItemPair> pairs;

	@Override
	public final Size measure(Size sizeConstraints, Canvas canvas)
	{
		// Returns no size without constraints.
		if (sizeConstraints == null) return null;

		Bounds old = container.getBounds() != null ? new Bounds(container.getBounds()) : null;

		container.applyBounds(new Bounds(0, 0, sizeConstraints .width, sizeConstraints .height));
		arrangeItems(canvas);

		int maxX = 0, maxY = 0;
		for (final Widget item : container.getChildren())
		{			
			Bounds bounds;
			if( ( bounds = item.getBounds( ) ) != null )
			{
				maxX = Math.max(maxX, item.getBounds() .getRight());
				maxY = Math.max(maxY, item.getBounds() .getBottom());
			}
		}

		// Restores the earlier bounds so measuring does not move the container.
		container.applyBounds(old);
		return new Size(maxX, maxY);
	}

	@Override
	public final void layoutChildren(Canvas canvas, List<Widget> children)
	{
		arrangeItems(canvas);
	}

	// item kinds: 1 = left cell, 2 = right cell, 3 = header, 4 = row header
	private void arrangeItems(Canvas canvas)
	{
		// Children are read back by startIndex + position, so the group indexes must match the
		// order of this list.
		final List<Widget> items = container.getChildren();

		final List <Row2> rows = new ArrayList<Row2>();
		Row2 currentRow;
		( currentRow = new Row2( ) ).startIndex = 0;
		rows.add( currentRow );

		Bounds bounds = container.getBounds( );

		Insets2 insets;
		if( ( insets = container.getTexture() ) != null )
		{
			bounds = bounds.inset( insets );
		}

		int itemIndex = 0;
		for( final Widget item : items )
		{
			final ItemKind kind = ( ItemKind ) item.getLayoutData( );
			// Hidden children are skipped, but headers are always kept.
			if( !item.isVisible( ) && kind.type != 3 ) continue;
			if( kind.type == 3 )
			{
				// Starts a new group unless the current one has not yet received any item.
				if( currentRow.startIndex != itemIndex )
				{
					( currentRow = new Row2( ) ).startIndex = itemIndex;
					rows.add( currentRow );
				}
			}
			else if( kind.type == 4 )
			{
				// A row header is measured but not added to sizes, so it never gets a cell slot.
				currentRow.maxSize = item.measure( null, canvas );
				currentRow.owner = item;
				itemIndex++;
				continue;
			}
			final Size size = item.measure( null, canvas );
			currentRow.sizes.add(size);
			if( currentRow.sizes.size() <= 1 )
			{
				currentRow.height += topMargin;
			}
			else
			{
				currentRow.height += columnGap;
			}
			currentRow.height += size.height;
			if( kind.type == 1 )
			{
				currentRow.leftWidth = Math.max( currentRow.leftWidth, size.width );
			}
			else if( kind.type == 2 )
			{
				currentRow.rightWidth = Math.max( currentRow.rightWidth, size.width );
			}
			itemIndex++;
		}
		// A row header widens its group's left side by its width plus submenuOffset.
		for( final Row2 row : rows )
		{
			if( row.maxSize != null )
			{
				row.leftWidth += submenuOffset + row.maxSize.width;
			}
		}

		int maxCols = 1;
		final List <Column> columns = new ArrayList<Column>();
		for( int i = 0; i != columns.size(); i++ )
		{
			columns.add( new Column() );
		}
		// Tries 2 to 19 columns. It stops when a column row would exceed the width, keeping the
		// last count that fit, or when every group fits on one row. Example: three groups 100 wide
		// (40 + 10 + 50) in width 350: two columns fit (100, then 230), but three need 360, so
		// maxCols stays 2.
		for( int cols = 2; cols < 20; cols++ )
		{
			for( int i = 0; i != columns.size(); i++ )
			{
				columns.get(i).leftWidth = 0;
				columns.get(i) .rightWidth = 0;
			}
			while( columns.size() < cols )
			{
				columns.add( new Column() );
			}

			// Despite its name, y sums horizontal widths along one row of columns.
			int x = 0;
			int y = 0;
			int rows1 = 1;
			int maxCols2 = 0;
			boolean ok = true;

			for( int r = 0; r < rows.size(); r++ )
			{
				Row2 row = rows.get(r);

				if( x != 0 )
				{
					y += stepHeight;
				}

				if( r != 0 && x == 0 )
				{
					rows1++;
				}

				maxCols2 = Math.max(maxCols2, x);

				final Column col = columns.get(x);
				col.leftWidth = Math.max(col.leftWidth, row.leftWidth);
				col.rightWidth = Math.max(col.rightWidth, row.rightWidth);
				y += col.leftWidth + itemGap + col.rightWidth;

				if( y > bounds.width)
				{
					ok = false;
					break;
				}

				if( ++x == cols )
				{
					x = 0;
					y = 0;
				}
			}

			if( !ok )
			{
				break;
			}
			maxCols = maxCols2 + 1;
			if( rows1 == 1 )
			{
				break;
			}
		}

		for( final Column col : columns )
		{
			col.leftWidth = 0;
			col.rightWidth = 0;
		}

		// Recomputes each column's widths with the chosen count and the same round-robin order
		// used for placement.
		int col = 0;
		for( int i = 0; i != rows.size(); i++ )
		{
			final Row2 row = rows.get(i);
			final Column column = columns.get( col );
			column.leftWidth = Math.max( column.leftWidth, row.leftWidth );
			column.rightWidth = Math.max( column.rightWidth, row.rightWidth );

			if( ++col == maxCols )
			{
				col = 0;
			}
		}

		final int[] colTops = new int[maxCols];
		for( int i = 0; i != colTops.length; i++ )
		{
			colTops[ i ] = bounds.top;
		}

		int ix = 0;
		int j = 0;
		int colIndex = 0;
		int x = bounds.left;
		int widthLimit = 0;
		// Each group goes below the previous group in its column; colTops holds the next free y
		// for each column.
		while( j < rows.size() )
		{
			final Row2 row = rows.get( j++ );

			int offsetY = colTops[colIndex];

			final Column col1 = columns.get(colIndex);
			widthLimit = col1.leftWidth + itemGap + col1.rightWidth;

			// Left cells end at left1 and right cells start at right1, itemGap further on.
			final int centerX = x + col1 .leftWidth + itemGap / 2;
			int left1 = centerX - itemGap / 2;
			int right1 = centerX + itemGap / 2;

			int startY = -1;
			for (int k = 0; k < row.sizes.size(); k++ )
			{
				final Widget vNext;
				final ItemKind kindNext = ( ItemKind ) ( vNext = items.get( row.startIndex + k ) ).getLayoutData( );
				final Size sizeNext = row.sizes.get(k);

				// A header spans the column's full width; a row header goes under it at the
				// column's left edge.
				if( kindNext.type == 3 )
				{
					vNext.setBounds( x, offsetY, widthLimit, sizeNext.height);
					offsetY += (sizeNext.height );

					if( row.owner != null )
					{
						row.owner.setBounds(x, offsetY, row.maxSize.width, row.maxSize .height);
					}

					offsetY += rowGap;
				}
				else if( kindNext.type == 1 || kindNext.type == 2 )
				{
					final Size left2 = sizeNext;
					final Widget lhs = vNext;
					// An unpaired last cell is placed as a left cell.
					if( k + 1 == row.sizes .size( ) )
					{
						warn( "ooops" );
						if( startY == -1)
						{
							startY = offsetY;
						}
						lhs.setBounds(left1 - left2.width, offsetY, left2.width, left2.height);
						offsetY += left2.height + columnGap;
						break;
					}

					final Widget rhs = items.get(row.startIndex + ++k);
					final Size right2 = row.sizes.get(k);

					if( startY == -1)
					{
						startY = offsetY;
					}

					// Pairs are centered vertically on the taller cell; example: heights 20 and 30
					// put the left cell 5 lower.
					final int max = Math.max(left2.height, right2.height);
					lhs.setBounds(left1 - left2.width, offsetY + ((max - left2.height) / 2), sizeNext.width, left2.height);
					rhs.setBounds(right1, offsetY + ((max - right2 .height) / 2), right2.width, right2.height);

					ItemPair pair;
					// The pair's bounds cover the full column width at this offset, with the right
					// cell's height.
					if (pairs != null)
					{
						( pair = pairs.get( ix ++ ) ) .bounds = new Bounds(x, offsetY, widthLimit, right2.height );
					}

					offsetY += (right2.height);
					offsetY += columnGap;
				}
			}

			// A row header taller than its cells pushes the next group down.
			if( row.owner != null )
			{
				if ( offsetY - startY < row.maxSize.height )
				{
					offsetY = startY + row.maxSize.height;
				}
			}

			offsetY += topMargin;
			colTops[colIndex] = offsetY;

			// After the last column, placement wraps to the first one; otherwise x moves right by
			// this column's width plus stepHeight.
			if( ++colIndex == maxCols )
			{
				colIndex = 0;
				x = bounds.left;
			}
			else
			{
				x += stepHeight + widthLimit;
			}
		}
		// Lets every child lay out its own content inside its new bounds.
		for( final Widget item : items )
		{
			( item ).layout( canvas );
		}
	}

	public final void setItemPairs(final List<ItemPair> pairs) { this.pairs = pairs; }

	public final void setColumnGap(final int columnGap) { itemGap = 5; }

	public final void setStepHeight(final int stepHeight) { this.stepHeight = 20; }
}
