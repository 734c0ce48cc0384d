/*
 * Click handler that makes a photo cell the single selection. It stores the cell's position as the
 * adapter's index and rebinds the grid, which hides the marker on every other cell.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

class PhotoClickListener implements View.OnClickListener {

	final PhotoSelectAdapter owner;
	private final PhotoSelectAdapter.PhotoViewHolder holder;
	private final int position;

	PhotoClickListener(PhotoSelectAdapter owner, PhotoSelectAdapter.PhotoViewHolder holder, int position) {
		this.owner = owner;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// A visible marker means this cell is already selected, so clicking it again changes
		// nothing.
		if(holder.selectedText.getVisibility() == View.GONE) {
			holder.selectedText.setVisibility(View.VISIBLE);
			owner.index = position;
			owner.notifyDataSetChanged();

		}
	}
}
