/*
 * Shows channel entities as tags in a RecyclerView, styling each row by its enabled flag, name
 * length and index, and doubling as the drag callback that enlarges, reorders and restores rows.
 * The adapter keeps the list it was given and edits that same list in place, so callers holding it
 * see every add, replace, remove and move. setEditMode only flips a flag, so rows show or hide
 * delete icons only after they are rebound.
 */
package channel.manage.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelmebex.common.widget.g.DragItemTouchCallback
import com.pelmebex.core.R
import com.pelmebex.kotlin.model.entity.ChannelEntity

/**
 * @className: ChannelManageAdapter
 * @packageName: channel.manage.adapter
 * @description: 赛道管理适配类
 */
class ChannelManageAdapter(private val context:Context?, items:ArrayList<ChannelEntity>?):RecyclerView.Adapter<ChannelManageAdapter.ChannelViewHolder>(),DragItemTouchCallback.DragCallbacks{

    var items = items
        private set

    private var editMode = false

    /**
     * No notify call follows, so the caller must refresh the list (for example with
     * notifyDataSetChanged) for delete icons to appear or vanish.
     */
    fun setEditMode(editMode: Boolean){
        this.editMode = editMode
    }

    fun getItem(position: Int):ChannelEntity{
        return items?.get(position)!!
    }

    override fun getItemCount(): Int {
        // A null list makes the non-null assertion throw, so the adapter needs a list from
        // construction onward.
        return items?.size!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val itemLayout = LayoutInflater.from(context).inflate(R.layout.item_channel_manage, parent, false)
        return ChannelViewHolder(itemLayout)
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val txtChannelName = holder?.nameView
        val chItem = items?.get(position)
        // Enabled channels get the dark text colour and disabled ones the alternate colour.
        if (chItem?.isEnabled()!!){
            txtChannelName?.setTextColor(context?.resources?.getColor(R.color.color_333333)!!)
        }else{
            txtChannelName?.setTextColor(context?.resources?.getColor(R.color.color_d91d36)!!)
        }
        // Names of five or more characters shrink to 12 so longer labels fit the tag; a
        // four-character name stays at 14.
        if (chItem.getName().length>=5){
            txtChannelName?.textSize = 12f
        }else{
            txtChannelName?.textSize = 14f
        }
        // Index -1 is a blank slot with no background or text, 0 a plain tag, and 1 a tag prefixed
        // with "+ ".
        when(chItem.getIndex()){
            -1->{
                txtChannelName?.setBackgroundResource(0)
                txtChannelName?.text = ""
            }
            0->{
                txtChannelName?.setBackgroundResource(R.drawable.bg_channel_manage)
                txtChannelName?.text = chItem.getName()
            }
            1->{
                txtChannelName?.setBackgroundResource(R.drawable.bg_all_channel_manage)
                txtChannelName?.text = "+ "+chItem.getName()
            }
        }
        // The delete icon appears only in edit mode on enabled index-0 tags, never on "+" or blank
        // slots.
        if (editMode && chItem.getIndex() == 0&&chItem.isEnabled()){
            holder?.deleteView?.visibility = View.VISIBLE
        }else{
            holder?.deleteView?.visibility = View.GONE
        }
    }

    inner class ChannelViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val nameView = itemView.findViewById<TextView>(R.id.tv_channel_name)
        init {
            val layout = itemView.findViewById<RelativeLayout>(R.id.rl_content)
        }
        val deleteView = itemView.findViewById<ImageView>(R.id.iv_del)
    }

    fun addItem(bean:ChannelEntity){
        items?.add(bean)
        notifyDataSetChanged()
    }

    fun replaceLastItem(bean:ChannelEntity,index:Int){
        // An incoming index of 0 turns the bean into a "+" tag (1), and any other value makes it a
        // plain tag (0).
        bean.setIndex(if (index == 0)
            1
        else
            0)
        // The bean overwrites the current last element rather than being appended, so the list
        // size is unchanged.
        items?.set(this.items?.size!!-1, bean)
        notifyDataSetChanged()
    }

    fun removeItem(position:Int){
        val removedItem = items?.removeAt(position)
        // notifyItemRemoved animates just this row, and later rows shift up one position.
        notifyItemRemoved(position)
    }

    override fun selectItem(holder: RecyclerView.ViewHolder?) {
        // The dragged row grows to 1.2 times its size until releaseItem restores it to 1.0.
        holder?.itemView?.scaleX = 1.2f
        holder?.itemView?.scaleY = 1.2f
    }

    override fun releaseItem(holder: RecyclerView.ViewHolder?) {
        holder?.itemView?.scaleX = 1.0f
        holder?.itemView?.scaleY = 1.0f
    }

    override fun moveItem(from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder) {
        // Notify the adapter of the move
        val fromPosition = from.adapterPosition
        val toPosition = to.adapterPosition
        // Moves onto position 0 are refused, keeping the first tag fixed; moving from 3 to 1
        // removes the item at 3 and reinserts it at 1, pushing the old items at 1 and 2 down to 2
        // and 3.
        if (toPosition != 0 && fromPosition<items?.size!! && toPosition<items?.size!!) {
            val item = items?.get(fromPosition)
            items?.removeAt(fromPosition)
            items?.add(toPosition,item!!)
            notifyItemMoved(fromPosition,toPosition)
        }
        // Reset the dragged item's scale
        releaseItem(from)
    }
}
