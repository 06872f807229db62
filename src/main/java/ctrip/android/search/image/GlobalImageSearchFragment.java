/*
 * Runs a camera-based image search screen. A live camera preview on a SurfaceView lets the user
 * take a photo, pick one from the gallery, or choose one from history. The image is uploaded,
 * recognized into a POI keyword, and nearby results are paged into a sliding panel. Data flows
 * searchByImagePath → uploadImage → recognizeImage → onImageRecognized → requestPoiPage →
 * onPoiResult → updateResultList, and upload or recognition failures fall back to a request with a
 * null keyword. The flags canLoadPage, noMorePages and pageIndex are shared by every callback, so
 * stale responses are dropped and only one page request runs at a time. The camera is opened in
 * onResume and released in surfaceDestroyed, and the handler drives delayed tasks until
 * onDestroyView nulls it.
 */
package ctrip.android.search.image;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.search.R;
import ctrip.android.search.adapter.SearchResultAdapter;
import ctrip.android.search.model.PoiSearchResult;
import ctrip.android.search.model.SearchItem;
import ctrip.android.search.proxy.request.GlobalSearchManager;
import ctrip.android.search.util.ContextGuard;
import ctrip.android.search.util.HistoryStorage;
import ctrip.android.search.util.SearchImageHelper;
import ctrip.android.search.util.SearchLogger;
import ctrip.android.search.util.SearchUtils;
import ctrip.android.search.util.SearchUtils.SearchLocation;
import ctrip.android.search.image.view.SearchImageSlidingView;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.ui.videoeditor.utils.VideoRecordUtil;
import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerCallback;
import ctrip.business.schema.IntentHandlerUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalImageSearchFragment extends CtripServiceFragment implements
		SurfaceHolder.Callback {
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private Camera camera;
	private View takePhotoView;
	private View loadingView;
	private ImageView previewImage;
	/**
	 * Passed to Camera.open; switchCamera cycles it modulo the camera count, and configureCamera
	 * picks picture rotation 90 for id 0 and 270 for any other id.
	 */
	private int cameraId = 0; // 后置摄像头

	private View previewPanel;
	private SearchImageSlidingView slidingView;
	private TextView tipView;

	/**
	 * Cleared when a page request is sent and restored in updateResultList's finally block, so at
	 * most one POI page request is in flight; resetSearchState also sets it.
	 */
	private boolean canLoadPage = false;
	/**
	 * Next page to request; reset to firstPage for each new search and advanced only after a page
	 * has been applied to the adapter.
	 */
	private int pageIndex = 1;
	private final int firstPage = 1;
	private String keyword;
	/**
	 * Set when the last page arrives or the user goes back to the camera; upload, recognition and
	 * POI callbacks all check it and return early, which drops stale responses.
	 */
	private boolean noMorePages = false;

	/**
	 * Set to null in onDestroyView; postToHandler then posts nothing, which ends the tip loop and
	 * any delayed search.
	 */
	private Handler handler = new Handler();
	/**
	 * True while the result panel is up; scheduleTipToggle keeps the tip hidden while it is set.
	 */
	private boolean resultShown = false;

	/**
	 * Fallback used by getCurrentLocation when a fresh location is invalid, valid for 30 minutes
	 * after its timestamp.
	 */
	private SearchLocation cachedLocation = SearchUtils.newLocationInfo();
	/**
	 * Starts at 0 so the first startLocating call is never throttled.
	 */
	private long lastLocateTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SearchLogger.logActionCode("c_exposure", null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root attributes are not resolved against the
		// container.
		return inflater.inflate(R.layout.layout_image_search_index, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);

		tipView = (TextView) view.findViewById(R.id.search_tip_txt);

		// Must run after bindViews, because it hides previewPanel, which bindViews looks up.
		initSlidingView(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Starts a self-rescheduling loop that runs until the handler is cleared.
		scheduleTipToggle();
	}

	@Override
	public void onResume() {
		super.onResume();

		LogUtil.d("imageSearchFg", "onResume");

		// Only opens a camera when none is held, e.g. after surfaceDestroyed released it;
		// surfaceCreated also starts the preview with whatever camera is held then.
		if (camera == null) {
			// active camera
			camera = openCamera(cameraId);
			if (surfaceHolder != null && camera != null) {
				startPreview(camera, surfaceHolder);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		LogUtil.d("imageSearchFg", "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		LogUtil.d("imageSearchFg", "onDestroyView");

		resultShown = false; // reset

		// Drops the pending tip toggle, sliding-panel open and picker search tasks before the
		// views go away.
		handler.removeCallbacksAndMessages(null);

		// and release resource
		handler = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LogUtil.d("imageSearchFg", "activity result: " + requestCode + " " + resultCode);

		// Request code 1 is the same code the history button uses; autoSave is false because the
		// chosen image is already in history.
		if (requestCode == 1 && resultCode == 3) { // 选择历史记录
			if (data != null && data.getExtras() != null) {
				Bundle bundle = data.getExtras();
				String path = bundle.getString("path");
				LogUtil.d("imageSearchFg", "activity result path: " + path);

				searchByImagePath(path, false);
			}
		}
	}

	/**
	 * While no result is shown, the tip alternates between visible for 2000 ms and hidden for 5000
	 * ms: GONE→VISIBLE reschedules after 2000, VISIBLE→GONE after 5000. While a result is shown,
	 * it stays hidden and is rechecked every 5000 ms. An exception before postToHandler ends the
	 * loop.
	 */
	private void scheduleTipToggle() {
		// show alert tip
		try {
			LogUtil.d("imageSearchFg", "has run tip");
			int delay = 5000;
			if (!resultShown) {
				if (tipView.getVisibility() == View.GONE) {
					tipView.setVisibility(View.VISIBLE);
					delay = 2000;
				} else {
					tipView.setVisibility(View.GONE);
				}
			} else {
				tipView.setVisibility(View.GONE);
			}

			postToHandler(new Runnable() {
				@Override
				public void run() {
					scheduleTipToggle();
				}
			}, delay);
		} catch (Exception e) {
		}
	}

	/**
	 * 绑定布局中的组件事件，以及设置样式等
	 * 
	 */
	private void bindViews(View view) {
		// surface
		surfaceView = (SurfaceView) view.findViewById(R.id.camera_view);

		surfaceHolder = surfaceView.getHolder();
		// Registering this fragment ties preview start, restart and camera release to the surface
		// lifecycle.
		surfaceHolder.addCallback(this);

		// back event
		View backView = view.findViewById(R.id.title_back);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ContextGuard.isDoubleClick()) {
					return;
				}

				SearchLogger.logActionCode("c_back", null);

				getActivity().finish();
			}
		});

		// change source
		View switchView = view.findViewById(R.id.camera_switch);
		switchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// switch camera
				Map<String, Object> extraKvMap = new HashMap<String, Object>();
				// Logs the id of the camera being left, since switchCamera changes it afterwards.
				extraKvMap.put("mCameraId", cameraId);
				SearchLogger.logActionCode("c_turn", extraKvMap);

				switchCamera();
			}
		});

		// jump to history
		View historyView = view.findViewById(R.id.history_btn);
		historyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ContextGuard.isDoubleClick()) {
					return;
				}

				SearchLogger.logActionCode("c_his", null);

				Intent intent = new Intent(getActivity(), GlobalImageHistoryActivity.class);
				// Started from the activity with request code 1, which onActivityResult matches.
				getActivity().startActivityForResult(intent, 1);
			}
		});

		takePhotoView = view.findViewById(R.id.take_photo_btn);
		takePhotoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ContextGuard.isDoubleClick()) {
					return;
				}

				SearchLogger.logActionCode("c_takephoto", null);

				takePicture();
			}
		});

		View selectPhotoView = view.findViewById(R.id.select_photo_btn);
		selectPhotoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ContextGuard.isDoubleClick()) {
					return;
				}

				SearchLogger.logActionCode("c_photo", null);

				ImagePicker imagePicker = new ImagePicker(getActivity());
				imagePicker.openImagePicker(1, 204800, false,
						new ImagePickerCallback() {
					@Override
					public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> data) {
						LogUtil.d("imageSearchFg", "has get image: " + JSON.toJSONString(data));
						if (data != null && data.size() > 0) {
							// Only the first picked image is searched, and it is added to history
							// because autoSave is true.
							final ImagePicker.ImageInfo image = data.get(0);
							if (image != null) {
								final String path = image.originImagePath;
								// delay to do upload for search
								postToHandler(new Runnable() {
									@Override
									public void run() {
										try {
											searchByImagePath(path, true);
										} catch (Exception e) {
											LogUtil.e("imageSearchFg", "picker pic error");
										}
									}
								}, 10);
							}
						}
					}

					@Override
					public void onPickCancel() {
						LogUtil.d("imageSearchFg", "select pic cancel");
					}
				});
			}
		});

		// result layout finds
		previewPanel = view.findViewById(R.id.preview_panel);
		previewImage = (ImageView) view.findViewById(R.id.preview_img);
		loadingView = view.findViewById(R.id.loading_view);

		// show camera again
		view.findViewById(R.id.jump_to_camera).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// stop all the requests
				noMorePages = true;

				showCameraState();
			}
		});
	}

	private void initSlidingView(View view) {
		slidingView = (SearchImageSlidingView) view.findViewById(R.id.flow_sliding_view);
		slidingView.setDrawerListener(new SearchImageSlidingView.DrawerListener() {

			@Override
			public void onDrawerTop() {
			}

			@Override
			public void onDrawerCenter() {
			}

			@Override
			public void onDrawerClosed() {
				LogUtil.d("imageSearchFg", "CLOSE DETAIL VIEW");

				// just hide panel & restore camera preview
				showCameraState();
			}
		});

		slidingView.setFlowListener(new SearchResultAdapter.ResultListener() {
			@Override
			public void onItemClick(View view, int eventType, Object uiData) {
				// Similar-card clicks (type 5) skip the double-click guard; all other events are
				// filtered.
				if (eventType != 5 && ContextGuard.isDoubleClick()) {
					return;
				}

				SearchItem searchItem = null;
				// Stays 0 when uiData is not a SearchItem or carries no position.
				int pos = 0;
				if (uiData != null && uiData instanceof SearchItem) {
					searchItem = (SearchItem) uiData;
					Integer positionObj = searchItem.position;
					if (positionObj != null && positionObj instanceof Integer) {
						pos = positionObj.intValue();
					}
				}

				switch (eventType) {
				// Reload only logs; no request is sent.
				case 1000: // reload
					LogUtil.d("imageSearchFg", "flow reload");

					break;
				case 8: // main card
				case 5: // similar card
				case 6: // recommended card
					if (searchItem != null) {
						onFlowItemClick(eventType, searchItem, pos);
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onItemEvent(View view, int eventType, Object uiData) {
			}

			@Override
			public void onRefresh() {
				LogUtil.d("imageSearchFg", "is scroll to end, request next page");

				// load next page
				requestPoiPage(keyword, pageIndex);
			}
		});

		// Hidden at start so the screen opens on the camera preview.
		previewPanel.setVisibility(View.GONE);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.d("imageSearchFg", "surfaceCreated");

		// camera is null if opening failed, or if onResume has not opened it yet; startPreview
		// then logs the exception and no preview runs.
		startPreview(camera, holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LogUtil.d("imageSearchFg", "surfaceChanged");

		// 停预览———>配置参数———>开预览
		if (camera != null) {
			// The preview is stopped before startPreview reapplies parameters and display for the
			// new surface size.
			camera.stopPreview();
		}
		startPreview(camera, holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 在surfaceview销毁的时候将预览也销毁掉
		LogUtil.d("imageSearchFg", "surfaceDestroyed");

		// Sets camera to null, so the next onResume opens a fresh one.
		releaseCamera();
	}

	private void takePicture() {
		LogUtil.d("imageSearchFg", "takePicture = ");

		// Clears the previous search thumbnail before the new capture is shown.
		previewImage.setImageResource(0); // clear resource

		// capture
		try {
			if (camera != null) {
				camera.takePicture(null, null, new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
						// The JPEG bytes are written to a file, and that path is searched with
						// autoSave true so the photo is added to history.
						String file = SearchImageHelper.saveSearchImage(data);

						searchByImagePath(file, true);
					}
				});
			}
		} catch (Exception e) {
			LogUtil.e("imageSearchFg", e);
		}
	}

	/**
	 * 开启预览
	 * 
	 * @param holder
	 */
	private void startPreview(Camera camera, SurfaceHolder holder) {
		try {
			// Parameters are applied before the display is attached and the preview starts; any
			// exception skips the remaining steps.
			configureCamera(camera);

			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			LogUtil.d("imageSearchFg", e);
		}
	}

	public void switchCamera() {
		// The camera is released before the next id is opened, since only one Camera object is
		// held. With two cameras the id goes 0→1→0.
		releaseCamera();
		cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
		camera = openCamera(cameraId);
		if (surfaceHolder != null) {
			startPreview(camera, surfaceHolder);
		}
	}

	/**
	 * 配置camera相关参数，如预览界面大小，图片大小等
	 * 
	 * @param camera
	 */
	private void configureCamera(Camera camera) {
		// The incoming camera gets orientation and shutter settings, while parameters are read
		// from and written to the field camera; every caller passes that same field.
		Camera.Parameters mParam;
		try {
			LogUtil.d("imageSearchFg", "camera.open");

			// Rotates the preview 90 degrees for the portrait layout.
			camera.setDisplayOrientation(90);

			camera.enableShutterSound(false);

			mParam = this.camera.getParameters();
			// Sets the JPEG rotation so the saved picture is upright: 90 for camera 0, 270
			// otherwise.
			if (cameraId == 0) {
				mParam.setRotation(90);
			} else {
				mParam.setRotation(270);
			}

			// 设置持续聚焦模式
			List<String> focusModes = mParam.getSupportedFocusModes();
			// Continuous-video focus is used only when the device lists it; otherwise the default
			// focus mode stays.
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				mParam.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}

			mParam.setPictureFormat(ImageFormat.JPEG);

			// Picks the first supported size 1920 wide, otherwise the first listed size, and sets
			// nothing if the list is empty. Example: [4000x3000, 1920x1080] gives 1920x1080, while
			// [4000x3000, 1280x720] gives 4000x3000.
			int aim = 1920;
			int imageWidth = aim;
			int imageHeight = 0;
			List<Camera.Size> sizes = mParam.getSupportedPictureSizes();
			boolean canInit = SearchUtils.isNotEmpty(sizes);
			if (canInit) {
				// 选取相片大小，选取相机支持的首选项
				for (Camera.Size size : sizes) {
					if (size.width == aim) {
						imageHeight = size.height;
						break;
					}
				}

				if (imageHeight == 0) {
					imageWidth = sizes.get(0).width;
					imageHeight = sizes.get(0).height;
				}
			}

			// mk pic quality higher
			if (imageHeight > 0) {
				mParam.setPictureSize(imageWidth, imageHeight);
			}

			// mk sure preview size is okay
			configurePreviewSize(mParam);
		} catch (Exception e) {
			LogUtil.e("imageSearchFg", e);
			// Returning here skips setParameters, so none of the changes above take effect.
			return;
		}

		try {
			// If the device rejects the parameters, the camera keeps its previous settings.
			this.camera.setParameters(mParam);
		} catch (Exception e) {
		}
	}

	private void configurePreviewSize(Camera.Parameters param) {
		// The preview size comes from VideoRecordUtil's choice among the supported sizes.
		Camera.Size size = VideoRecordUtil.getPropPreviewSize(getActivity(), param.getSupportedPreviewSizes());
		param.setPreviewSize(size.width, size.height); // must set
	}

	/**
	 * 销毁预览
	 */
	private void releaseCamera() {
		if (this.camera != null) {
			// Detaches the preview callback before stopping and releasing; the field is then
			// nulled so the next onResume reopens a camera.
			this.camera.setPreviewCallback(null);
			this.camera.stopPreview();
			this.camera.release();
			this.camera = null;
		}
	}

	/**
	 * Returns null when Camera.open throws, and callers must handle that.
	 */
	private Camera openCamera(int id) {
		Camera c = null;
		try {
			c = Camera.open(id);
		} catch (Exception e) {
			LogUtil.e("imageSearchFg", "getCamera: " + e);
		}
		return c;
	}

	/**
	 * Stops the preview but keeps the camera open, so showCameraState can restart it on the same
	 * object.
	 */
	private void stopPreview() {
		if (this.camera != null) {
			this.camera.stopPreview();
		}
	}

	// 上传图片并获取图片关键字
	// --->请求POI接口--->获取POI数据
	private void searchByImagePath(String path, boolean autoSave) {
		LogUtil.d("imageSearchFg", "has start upload and image search path: " + path);

		resetSearchState();
		showResultState();

		// adjust preview image
		SearchImageHelper.loadThumbnail(previewImage, path, false);

		uploadImage(path, autoSave);
	}

	/**
	 * Freezes the camera and shows the panel with the loading view and the thumbnail; results stay
	 * hidden until the first page.
	 */
	private void showResultState() {
		// hide camera prev
		stopPreview();

		// show detail view
		previewPanel.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		previewImage.setVisibility(View.VISIBLE);
		slidingView.setVisibility(View.GONE);

		resultShown = true;
	}

	/**
	 * Hides the loading view and reveals the results panel. It runs both when the first page is
	 * requested and when it arrives.
	 */
	private void showLoadingState() {
		previewPanel.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);

		openSlidingPanel();
		resultShown = true;
	}

	/**
	 * Restarts the preview on the held camera and clears resultShown, so the tip loop can show the
	 * tip again.
	 */
	private void showCameraState() {
		// flip from loading to preview
		previewPanel.setVisibility(View.GONE);

		// reset views
		previewImage.setVisibility(View.GONE);

		hideSlidingPanel();

		// wake camera
		startPreview(camera, surfaceHolder);

		resultShown = false;
	}

	private void openSlidingPanel() {
		slidingView.setVisibility(View.VISIBLE);
		// The panel is made visible first and slid open 500 ms later.
		postToHandler(new Runnable() {
			@Override
			public void run() {
				slidingView.openSlidingView();
			}
		}, 500);
	}

	private void hideSlidingPanel() {
		slidingView.setVisibility(View.GONE);
	}

	// 上传图片

	private boolean uploadImage(String imagePath, final boolean autoSave) {
		// upload failed if no path
		if (SearchUtils.isEmpty(imagePath)) {
			onUploadFailed();
			return false;
		}

		// 保存图片
		if (autoSave) {
			// Only new captures and gallery picks are saved; history picks pass false.
			HistoryStorage.saveImageHistory(imagePath);
		}

		CtripFileUploader fileUploader = new CtripFileUploader();
		ArrayList<CtripFileUploader.ImageUploadOption> imageOptions = new ArrayList<CtripFileUploader.ImageUploadOption>(
				4);
		CtripFileUploader.ImageUploadOption option = new CtripFileUploader.ImageUploadOption();
		option.channel = "globalsearch"; // biz type for global search
		// 200 * 1024 = 204800 bytes.
		option.maxSize = 200 * 1024; // max size = 200kb
		option.isPublic = true;
		option.needExif = false;
		option.filePath = imagePath;
		imageOptions.add(option);

		fileUploader.uploadImageFileList(imageOptions, new CtripFileUploader.ExtraConfig(),
				new CtripFileUploader.UploadFileListCallBack() {
					@Override
					public void process(CtripFileUploader.UploadResultInfo data) {
					}

					@Override
					public void complete(ArrayList<CtripFileUploader.UploadResultInfo> data) {
						LogUtil.d("imageSearchFg", "done upload pic " + JSON.toJSONString(data));
						boolean canRecognize = false;
						// Only the first upload result is used; an empty list or a null first
						// entry takes the failure path.
						if (data != null && data.size() > 0) {
							CtripFileUploader.UploadResultInfo result = data.get(0);
							if (result != null) {
								canRecognize = true;
								String remotePath = result.remoteFilePath;
								recognizeImage(remotePath); // recognize image to get the poi keyword
							}
						}

						if (!canRecognize) {
							onUploadFailed();
						}
					}
				});
		return true;
	}

	private void recognizeImage(String imageSearchPath) {
		// Skips recognition when the user has already gone back to the camera.
		if (noMorePages) {
			// means has stop all requests
			return;
		}

		// uploaded image search path refers as image id
		final String imageId = imageSearchPath;
		if (StringUtil.isEmpty(imageSearchPath)) {
			onRecognizeFailed();
			return;
		}

        GlobalSearchManager.getInstance().searchByImage(imageId, new GlobalSearchManager.ResponseListener() {
			@Override
			public void onSuccess(Object model) {
				LogUtil.d("imageSearchFg", "recg: " + model);
				// Only a String model is parsed; any other success payload counts as a failed
				// recognition.
				if (model != null && model instanceof String) {
					onImageRecognized((String) model, imageId);
				} else {
					onRecognizeFailed();
				}
			}

			@Override
			public void onFailure(Object model) {
				LogUtil.d("imageSearchFg", "recg: failed");
				SearchLogger.logRecognitionResult(null, imageId);
				onRecognizeFailed();
			}
		});
	}

	private void onImageRecognized(String result, String imageId) {
		String keyword = PoiSearchResult.parsePoiIds(result);

		SearchLogger.logRecognitionResult(keyword, imageId);

		// request other pages
		requestPoiPage(keyword, pageIndex);
	}

	private void requestPoiPage(final String keyword, final int pageIndex) {
		// This gate serializes page loads and stops all loading after the last page or a return to
		// the camera.
		if (!canLoadPage || noMorePages) {
			return;
		}

		// show loading for first page
		if (pageIndex == firstPage) {
			// On the first page, the panel is shown and the list is reset before any data arrives.
			showLoadingState();
			slidingView.resetSlidingView();// for append or reset
		}

		canLoadPage = false;
		// Stored so onRefresh can request the next page with the same keyword; null means the
		// default search used after failures.
		this.keyword = keyword;

		LogUtil.d("imageSearchFg",  " has request page index: " + pageIndex);

		// The location is captured once, so onPoiResult logs the same location the request used.
		final SearchLocation location = getCurrentLocation();
        GlobalSearchManager.getInstance().searchNearbyImages(keyword, location, pageIndex, 0, new GlobalSearchManager.ResponseListener() {
            @Override
            public void onSuccess(Object model) {
                LogUtil.d("imageSearchFg", "poi: " + model);

                if (model != null && model instanceof String) {
                    onPoiResult((String) model, location);
                }
            }

            @Override
            public void onFailure(Object model) {
                LogUtil.d("imageSearchFg", "poi: failed");

                // Failures go through the same path as a response with no data, which shows the
                // empty item on the first page.
                onPoiResult(null, location);
            }

        });
	}

	/**
	 * Builds the page's items. The first page gets the main card (type 8), a similar section (type
	 * 5) wrapping those items, or an empty item (type 7) if neither exists. Then any page with
	 * recommendations gets them as type 6, with a text header (type 1) on the first page only.
	 * Example: first page with a main POI and 3 recommendations gives [main, header, r1, r2, r3].
	 */
	private void onPoiResult(String resultObj, final SearchLocation location) {
		if (noMorePages) {
			// back to the camera: all requests were stopped
			return;
		}
		// clear loading stage
		if (pageIndex == firstPage) {
			// Repeats the first-page panel setup in case the request did not go through
			// requestPoiPage's first-page branch.
			showLoadingState();
		}

		List<SearchItem> itemsData = new ArrayList<SearchItem>();
		// Stays true unless recommendations are present, so only recommended results keep paging
		// going.
		boolean isNoMorePages = true;

		// parse data
		PoiSearchResult result = PoiSearchResult.parse(resultObj);

		// mk log
		SearchLogger.logPoiRequest(keyword, location, pageIndex, 10, result);

		if (result == null) {
			if (pageIndex == firstPage) { // add empty result
				itemsData.add(createEmptyItem());
			}
			updateResultList(itemsData, isNoMorePages);
			return;
		}

		if (pageIndex == firstPage) {
			if (result.mainPoi != null) {
				result.mainPoi.viewType = 8;
				itemsData.add(result.mainPoi);
			}

			if (SearchUtils.isNotEmpty(result.similarPois)) {
				SearchItem sectionObj = new SearchItem();
				sectionObj.viewType = 5;
				sectionObj.subItems = new ArrayList<SearchItem>();
				sectionObj.subItems.addAll(result.similarPois);

				itemsData.add(sectionObj);
			}

			// nothing found, show empty item
			if (itemsData.size() <= 0) {
				itemsData.add(createEmptyItem());
			}
		}

		// check for recommend
		if (SearchUtils.isNotEmpty(result.recommendPois)) {
			isNoMorePages = false; // continue load

			if (pageIndex == firstPage) {
				itemsData.add(createTextItem(getString(R.string.sre_global_image_recommend)));
			}

			for (SearchItem recommendObj : result.recommendPois) {
				// mark as recommended card
				recommendObj.viewType = 6;

				itemsData.add(recommendObj);
			}
		}

		// always update result
		updateResultList(itemsData, isNoMorePages);
	}

	private SearchItem createTextItem(String text) {
		SearchItem searchItem = new SearchItem();

		// Type 1 items show only a title line.
		searchItem.viewType = 1;
		searchItem.title = text;

		return searchItem;
	}

	/**
	 * Type 7 is the card shown when nothing was found or the request failed.
	 */
	private SearchItem createEmptyItem() {
		SearchItem emptyItem = new SearchItem();
		emptyItem.title = getString(R.string.sre_global_image_empty_desc);
		emptyItem.viewType = 7;

		return emptyItem;
	}

	private void resetSearchState() {
		// reset search state
		canLoadPage = true;
		noMorePages = false;
		pageIndex = firstPage;
		keyword = null;
	}

	private void onUploadFailed() {
		// After a return to the camera, the fallback request is not sent.
		if (noMorePages) {
			// back to the camera: all requests were stopped
			return;
		}
		showLoadingState(); // prompt to user

		// Asks for results with a null keyword at the current page, so the user still sees
		// something.
		requestDefaultPage();

	}

	private void onRecognizeFailed() {
		onUploadFailed(); // do next request
	}

	private void requestDefaultPage() {
		requestPoiPage(null, pageIndex);
	}

	/**
	 * On the first page, it clears the adapter, appends the items, and shows a loading footer when
	 * more pages follow; pageIndex then becomes 2. On later pages, addItems returning false
	 * advances pageIndex, and true marks the end. The finally block restores canLoadPage even
	 * after an early return or an exception.
	 */
	private void updateResultList(List<SearchItem> datas, boolean isLast) {
		try {
			// mk sure view check
			if (slidingView == null) {
				return;
			}

			SearchResultAdapter adapter = slidingView.getAdapter();
			if (adapter == null) {
				return;
			}

			if (isLast) {
				noMorePages = true;
			}

			if (pageIndex == firstPage) {// first reset adapter
				adapter.clearItems();
				adapter.appendItems(datas);

				if (!isLast) { // just load more data
					adapter.startLoading(0);
				}
				adapter.notifyDataSetChanged();

				pageIndex++;
			} else {// next page append done then stop
				if (!adapter.addItems(datas)) {
					pageIndex++;
				} else {// no more items
					noMorePages = true;
				}
			}
		} catch (Exception e) {
			LogUtil.e("imageSearchFg", "has parse flow data error ");
		} finally {
			// reset page tag after update list
			canLoadPage = true;
		}
	}

	private void postToHandler(Runnable r, long delay) {
		try {
			if (handler == null) { // release
				return;
			}

			// A delay of zero or less posts the task to run as soon as possible.
			if (delay <= 0) {
				handler.post(r);
			} else {
				handler.postDelayed(r, delay);
			}
		} catch (Exception e) {
		}
	}

	private void onFlowItemClick(int type, SearchItem obj, int position) {
		// Stays null for any type other than 8, 5 or 6.
		String eventType = null; // null for not need
		switch (type) {
		case 8:
			eventType = "c_card";
			break;
		case 5:
			eventType = "c_simicard";
			break;
		case 6:
			eventType = "c_rec";
			break;
		}

		SearchLogger.logPoiClick(eventType, obj, position);

		// mk url jump
		jumpToUrl(obj.url);
	}

	private void jumpToUrl(String url) {
		if (SearchUtils.isEmpty(url)) {
			return;
		}

		// Navigation exceptions are swallowed, so a bad URL leaves the screen as it is.
		try {
			IntentHandlerUtil.isJumpByUrl(url);
		} catch (Exception e) {
		}

	}

	/**
	 * Uses a fresh location when it is valid and stores it as the cache with the current time.
	 * Otherwise it falls back to the cache if that is younger than 30 * 60 * 1000 = 1,800,000 ms,
	 * and asks for a new fix.
	 */
	private SearchLocation getCurrentLocation() {
		SearchLocation location = SearchUtils.newLocationInfo();
		if (!location.isLocationValid()) {// no location

			// use cached location (valid for 30 min)
			if (cachedLocation != null && (System.currentTimeMillis() - cachedLocation.timestamp) < 30 * 60 * 1000) {
				location = cachedLocation;
				LogUtil.d("imageSearchFg", " has use cache valid location " + cachedLocation.cityId);
			}

			startLocating();
		} else {
			cachedLocation = location;
			cachedLocation.timestamp = System.currentTimeMillis();// reset start time
		}

		return location;
	}

	private void startLocating() {
		try {
			long currentTimeMillis = System.currentTimeMillis();
			// Locating is throttled to once every 30 minutes. lastLocateTime is updated before the
			// permission check, so a denied check also starts the wait.
			if ((currentTimeMillis - lastLocateTime) < 1000 * 60 * 30) {// ignore too often
				return;
			}

			lastLocateTime = currentTimeMillis;
			boolean enablePower = hasLocationPermission();
			if (!enablePower) {
				return;
			}

			CTLocationManager ctLocationManager = CTLocationManager.getInstance(getActivity());
			ctLocationManager.startLocating("SE", 15000, false, new CTLocationListener(), true);

			LogUtil.d("imageSearchFg", " has start location");
		} catch (Exception e) {
		}
	}

	private boolean hasLocationPermission() {
		// Below Android M, location permission is granted at install and this returns true. From M
		// on, it checks ACCESS_FINE_LOCATION at runtime, and a null activity is also treated as
		// permitted.
		boolean enablePower = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
		if (!enablePower) {// check for permission
			if (getActivity() == null || getActivity().checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				enablePower = true;
			}
		}

		return enablePower;
	}
}
