/*
 * Lists preset names as plain TextView rows and tracks one selected row, where -1 means none. A
 * click marks its row selected and rebinds all rows so that only it is bold, then passes the
 * preset and its position to the listener. The adapter reads the caller's list directly, so
 * changes to that list need a notify call.
 */
package com.media.music.ui.equalizer;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.equalizer.EqualizerPreset;

/** The list of equalizer presets in the preset popup; the selected one is shown in bold. */
public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.ViewHolder> {
  private final Context context;
  private final List<EqualizerPreset> presets;
  private final OnPresetSelectedListener listener;
  private int selectedPosition = -1;

  public interface OnPresetSelectedListener {
    void onPresetSelected(EqualizerPreset preset, int position);
  }

  public PresetAdapter(Context context, List<EqualizerPreset> presets, OnPresetSelectedListener listener) {
    this.context = context;
    this.presets = presets;
    this.listener = listener;
  }

  public void setSelectedPosition(int position) {
    selectedPosition = position;
    // Rebinds every row, which is how the previously bold row returns to normal.
    notifyDataSetChanged();
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    // A vertical list is set up only when the RecyclerView has no layout manager of its own.
    if (recyclerView.getLayoutManager() == null) {
      recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    TextView textView = new TextView(context);
    // 12 dp in pixels; the sides get twice that.
    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
        context.getResources().getDisplayMetrics());
    textView.setPadding(padding * 2, padding, padding * 2, padding);
    textView.setTextSize(15);
    textView.setLayoutParams(new RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return new ViewHolder(textView);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    EqualizerPreset preset = presets.get(position);
    holder.textView.setText(preset.getName());
    // The typeface is set either way because recycled rows keep the style of their last bind.
    holder.textView.setTypeface(null, position == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
    holder.textView.setOnClickListener(view -> {
      // The position is read at click time, since the bound position can go stale; NO_POSITION
      // means the row is being removed or relaid.
      int pos = holder.getAdapterPosition();
      if (pos == RecyclerView.NO_POSITION) {
        return;
      }
      setSelectedPosition(pos);
      if (listener != null) {
        listener.onPresetSelected(presets.get(pos), pos);
      }
    });
  }

  @Override
  public int getItemCount() {
    return presets.size();
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    final TextView textView;

    ViewHolder(TextView itemView) {
      super(itemView);
      textView = itemView;
    }
  }
}
