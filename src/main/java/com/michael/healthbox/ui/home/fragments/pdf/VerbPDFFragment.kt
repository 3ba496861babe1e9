/*
 * Shows a health record's PDF. Once the view is set up, the record id from the fragment arguments
 * is sent to the record presenter. Its onRecord callback passes the record's content path to
 * loadPdf. That method downloads the file to local storage and, when the download completes,
 * renders it in the PDFView. The download id kept in a field lets onDestroyView pause the
 * transfer.
 */
package com.michael.healthbox.ui.home.fragments.pdf

import com.alibaba.android.arouter.facade.annotation.Route
import android.net.Uri
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.michael.healthbox.R
import com.michael.healthbox.application.ApiConfig
import com.michael.healthbox.application.downloadHost
import com.michael.healthbox.views.IRecordDetail
import com.michael.healthbox.models.records.RecordDetail
import com.michael.healthbox.presenters.record.RecordDetailPresenter
import com.michael.healthbox.ui.BaseHealthBackFragment
import com.michael.library.base.IPresenter
import com.michael.library.base.IView
import java.io.File

/**
 * Registered with ARouter under this path; callers supply the "id" and "title" string arguments.
 */
@Route(path = "/michael/app/fragment/home/pdf")
class VerbPDFFragment : BaseHealthBackFragment(), IRecordDetail {
    private val recordDetailPresenter = RecordDetailPresenter()

    /**
     * A missing arguments bundle or a missing key both give an empty title.
     */
    override fun getTitle(): String = arguments?.getString("title", "") ?: ""


    /**
     * Exposes the single record presenter, cast to the generic IView presenter type that this
     * override returns.
     */
    override fun getPresenters(): Array<IPresenter<IView>>? =
        arrayOf(recordDetailPresenter as IPresenter<IView>)

    // The running download, paused when the view goes.
    private var downloadId = 0

    override fun initUI() {
        super.initUI()
        // With an empty or missing id no request is made, so no download starts and the viewer
        // stays blank.
        val id = arguments?.getString("id", "") ?: ""
        if (id.isNotEmpty()) {
            recordDetailPresenter.recordDetail(id)
        }
    }

    /**
     * Presenter callback; the record's content is used as a path appended to the download host.
     */
    override fun onRecord(recordDetail: RecordDetail) {
        loadPdf(recordDetail.content)
    }

    // Downloads the PDF into the app's files directory, then shows it in the viewer
    private fun loadPdf(url: String) {

        // The id returned by start() is stored for pausing. The timestamped file name usually
        // gives each download its own file rather than overwriting an earlier one.
        downloadId = FileDownloader.getImpl()
            .create(ApiConfig.baseUrl.downloadHost() + url)
            .setPath(context!!.filesDir.path + "/" + System.currentTimeMillis() + ".pdf")
            .setListener(object : FileDownloadListener() {
                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                }

                override fun warn(task: BaseDownloadTask?) {

                }

                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                }

                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                }

                override fun completed(task: BaseDownloadTask?) {
                    hidenLoading()
                    task?.let {
                        // Nothing is shown once the fragment's view is destroyed.
                        val pdfView = view?.findViewById<PDFView>(R.id.pdfView) ?: return@let
                        // The task path is the local file path set above, so the viewer reads the
                        // downloaded copy, not the URL.
                        pdfView.fromUri(Uri.fromFile(File(it.path)))
                            .enableSwipe(true)
                            .swipeHorizontal(false)
                            .enableDoubletap(true)
                            .defaultPage(0)
                            .enableAnnotationRendering(true)
                            .scrollHandle(
                                DefaultScrollHandle(
                                    context,
                                    false
                                )
                            )
                            .enableAntialiasing(true)
                            .pageFitPolicy(FitPolicy.BOTH)
                            .load()
                    }
                }

                // On error the indicator is hidden but no message is shown, and the viewer stays
                // empty.
                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    hidenLoading()
                }

            }).start()


        // The loading indicator starts after the task is queued. It is hidden in both the
        // completed callback and the error callback, so it clears on both outcomes.
        showLoading()
    }

    override fun layoutRes(): Int = R.layout.fragment_pdf
    override fun onDestroyView() {
        super.onDestroyView()
        // If no download was started, downloadId is still 0 when this pause is called.
        FileDownloader.getImpl().pause(downloadId)
    }
}
