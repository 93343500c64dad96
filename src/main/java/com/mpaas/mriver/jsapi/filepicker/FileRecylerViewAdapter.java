/*
 * Adapts a list of FileModel entries to RecyclerView rows for a file picker. Directory rows show a
 * child count and pass clicks to the OnFileItemClickListener for navigation. File rows show an
 * image thumbnail loaded through MultimediaImageService or a type icon, plus the modification time
 * from TimeUtils and the size from FilePickerUtils. The EPickerOption given at construction
 * decides whether files are disabled (folder picking) or selectable. Selection is single and is
 * tracked by selectedFile and selectedHolder; each change is reported to the listener and can be
 * read through getSelectedFile.
 */
package com.mpaas.mriver.jsapi.filepicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageLoadRequest;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.mpaas.mriver.jsapi.R;
import com.mpaas.mriver.jsapi.filepicker.listeners.OnFileItemClickListener;

import java.util.List;

public class FileRecylerViewAdapter extends RecyclerView.Adapter {
  private OnFileItemClickListener clickListener;
  /**
   * The one chosen file. It survives setFileModels, so after moving between directories a row
   * shows as selected again whenever isSameFileOf matches it.
   */
  private FileModel selectedFile;
  private List<FileModel> fileModels;
  private Context context = null;
  private FPickerRequest.EPickerOption option;
  /**
   * The holder currently drawing the selected icon, kept so a new selection can clear the old icon
   * directly without a rebind. It is reset on each new list because old holders may be showing
   * other rows.
   */
  private FileViewHolder selectedHolder;

  public FileRecylerViewAdapter(FPickerRequest.EPickerOption option) {
    this.option = option;
  }

  private boolean isSelectedFile(FileModel model) {
    if (selectedFile == null || model == null) {
      return false;
    }

    return selectedFile.isSameFileOf(model);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // context is captured here and later used in onBindViewHolder for dimension lookups, so
    // binding relies on a holder having been created first.
    context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.files_recycler_view_item, parent, false);
    return new FileViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // A missing list, or a position past its end, leaves the row as it was.
    if (fileModels == null || position >= fileModels.size()) {
      return;
    }

    FileViewHolder viewHolder = (FileViewHolder)holder;
    FileModel model = fileModels.get(position);
    viewHolder.nameText.setText(model.name);

    // Holders are recycled, so each branch resets alpha, enabled state, icon visibility and the
    // click listener. Without this, a row could keep the disabled or selected look of the file it
    // showed before.
    if (model.isDirectory) {    // 显示子目录模式
      viewHolder.itemLayout.setAlpha(1.0f);
      viewHolder.itemLayout.setEnabled(true);
      viewHolder.thumbnailImage.setVisibility(View.INVISIBLE);
      viewHolder.fileIcon.setVisibility(View.INVISIBLE);
      viewHolder.directoryIcon.setVisibility(View.VISIBLE);
      viewHolder.infoText.setText(String.format("数量：%d", model.subFileCount));
      viewHolder.sizeText.setVisibility(View.INVISIBLE);
      viewHolder.selectionIcon.setVisibility(View.INVISIBLE);
      viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
        private final DoubleTapGuard doubleTap = new DoubleTapGuard();
        @Override
        public void onClick(View v) {
          // Clicks the guard rejects are ignored, and each row listener owns its own guard.
          if (!doubleTap.isNotDoubleTap()) {
            return;
          }

          if (clickListener != null) {
            clickListener.directoryItemClicked(model);
          }
        }
      });

    } else {    // 显示文件选择模式
      // 1. 显示文件图标
      if (model.getFileType() == FileModel.EFileType.EImage) {
        viewHolder.thumbnailImage.setVisibility(View.VISIBLE);
        viewHolder.directoryIcon.setVisibility(View.INVISIBLE);
        viewHolder.fileIcon.setVisibility(View.INVISIBLE);
        MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        MultimediaImageService multimediaImageService = (MultimediaImageService) microApplicationContext.findServiceByInterface(MultimediaImageService.class.getName());
        if (multimediaImageService != null) {
          String path = model.absolutePath;
          APImageLoadRequest loadRequest = new APImageLoadRequest();
          loadRequest.path = path;
          // The load is asynchronous, so the path is stored as a tag. The displayer below applies
          // the drawable only if the view still carries the same path, which stops a recycled
          // holder from showing another file's thumbnail.
          viewHolder.thumbnailImage.setTag(path);
          loadRequest.width = context.getResources().getDimensionPixelOffset(R.dimen.image_icon_size);
          loadRequest.height = context.getResources().getDimensionPixelOffset(R.dimen.image_icon_size);
          loadRequest.cutScaleType = CutScaleType.CENTER_CROP;
          loadRequest.displayer = new APDisplayer() {
            @Override
            public void display(View view, Drawable drawable, String imagePath) {
              Object imageViewTag = viewHolder.thumbnailImage.getTag();
              if (imageViewTag instanceof String && TextUtils.equals((String)imageViewTag, imagePath)) {
                viewHolder.thumbnailImage.setImageDrawable(drawable);
              }
            }
          };
          multimediaImageService.loadImage(loadRequest, "FilePicker");
        }

      } else {
        viewHolder.thumbnailImage.setVisibility(View.INVISIBLE);
        viewHolder.directoryIcon.setVisibility(View.INVISIBLE);
        viewHolder.fileIcon.setVisibility(View.VISIBLE);
        viewHolder.fileIcon.setImageResource(model.getIconResourceId());
      }

      // 2. 显示文件修改日期
      String displayDateStr = TimeUtils.getFileTimeText(model.lastModified);
      viewHolder.infoText.setText(displayDateStr != null ? displayDateStr : null);

      // 3. 显示文件大小
      viewHolder.sizeText.setVisibility(View.VISIBLE);
      viewHolder.sizeText.setText(FilePickerUtils.getReadableFileSize(model.fileSize));


      // Picker选项是选择文件夹的，文件置灰且不可点击
      if (option == FPickerRequest.EPickerOption.EPICKER_OPTION_FOLDER) {
        viewHolder.selectionIcon.setVisibility(View.INVISIBLE);
        viewHolder.itemLayout.setAlpha(0.4f);
        viewHolder.itemLayout.setEnabled(false);
        viewHolder.itemLayout.setOnClickListener(null);

      } else {
        // Picker选项是选择任意文件，处理文件是否被选中状态
        viewHolder.selectionIcon.setVisibility(View.VISIBLE);
        viewHolder.itemLayout.setAlpha(1.0f);
        viewHolder.itemLayout.setEnabled(true);
        boolean isSelectedFile = isSelectedFile(model);
        viewHolder.selectionIcon.setImageResource(isSelectedFile ? R.mipmap.selection : R.mipmap.no_selection);
        // Binding the selected row records its holder so that a later click on another file can
        // reset this icon.
        if (isSelectedFile) {
          selectedHolder = viewHolder;
        }
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
          private final DoubleTapGuard doubleTap = new DoubleTapGuard();
          @Override
          public void onClick(View v) {
            if (!doubleTap.isNotDoubleTap()) {
              return;
            }

            // Tapping the selected file clears the selection. Tapping any other file selects it
            // and resets the previous holder's icon, so at most one file is ever selected.
            boolean isSelectedFile = !isSelectedFile(model);
            viewHolder.selectionIcon.setImageResource(isSelectedFile ? R.mipmap.selection : R.mipmap.no_selection);

            if (isSelectedFile) {
              selectedFile = model;
              if (selectedHolder != null) {
                selectedHolder.selectionIcon.setImageResource(R.mipmap.no_selection);
              }
              selectedHolder = viewHolder;
            } else {
              selectedFile = null;
              selectedHolder = null;
            }

            if (clickListener != null) {
              // The listener receives the new selection, or null after a deselect.
              clickListener.fileItemClicked(selectedFile);
            }
          }
        });
      }
    }
  }

  @Override
  public int getItemCount() {
    return this.fileModels != null ? this.fileModels.size() : 0;
  }

  /**
   * Only the reference is swapped; this method does not notify the adapter, so rows redraw only
   * when the caller does.
   */
  public void setFileModels(List<FileModel> fileModels) {
    this.fileModels = fileModels;
    this.selectedHolder = null;
  }

  public void setClickListener(OnFileItemClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public FileModel getSelectedFile() {
    return selectedFile;
  }
}
