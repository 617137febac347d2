/*
 * Toggles an option grid between its first six options and the full list, choosing the direction
 * from the text currently on the toggle label.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

public class ExpandToggleTask implements Runnable {
    @Override
    public void run() {
        if (listener.toggleView.getText().toString().equals("展开")) {
            // Selected preview items are written into the full list at the same index before it is
            // shown, so selections made while collapsed appear in the expanded grid.
            for (int i = 0; i < listener.previewOptions.size(); i++) {
                if (listener.previewOptions.get(i).isSelected()) {
                    listener.allOptions.remove(i);
                    listener.allOptions.add(i, listener.previewOptions.get(i));
                }
            }
            listener.owner.mAdapter.setAll(listener.allOptions);
            listener.toggleView.setText("收起");
            listener.arrowView.setRotation(180);
        } else {
            listener.owner.mAdapter.setAll(listener.allOptions.subList(0, 6));
            listener.toggleView.setText("展开");
            listener.arrowView.setRotation(360);
        }
    }

    final ExpandToggleListener listener;

    ExpandToggleTask(final ExpandToggleListener listener) {
        this.listener = listener;
    }
}
