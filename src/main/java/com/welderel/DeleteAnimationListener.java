/*
 * Finishes a row deletion once its slide animation ends, removing the row from the list data and
 * from the stored cities.
 */
package com.welderel;

import android.view.animation.Animation;

class DeleteAnimationListener implements Animation.AnimationListener {

    final DeleteButtonClickListener holder;

    DeleteAnimationListener(DeleteButtonClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // The city code is read before removal, because afterwards the position points at the next
        // row.
        String cityCode = holder.parent.fragment.cityItems.get(holder.position).getCityCode();

        holder.parent.fragment.cityItems.remove(holder.position);
        holder.parent.fragment.removeCity(cityCode);

        holder.parent.fragment.cityAdapter.notifyDataSetChanged();
        // Selects whatever row now sits at the deleted index.
        holder.parent.fragment.selectCityAt(holder.position);

        holder.itemView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
