/*
 * Maps a stored file row: a name plus raw bytes kept as a large object, with two computed,
 * non-persisted views for display. getFileBase64 encodes the stored bytes on demand, and
 * getDetalhes builds an HTML-marked label from the name and the inherited creation date. The named
 * queries list all files, find one by id, or find the files in one exercise's files collection,
 * each ordered by id.
 */
package com.calnotia.desktop.persistence;

import com.calnotia.desktop.model.utils.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "TB_FILE")
@NamedQueries({
    @NamedQuery(name = "FileEntity.findAll", query = "select obj from FileEntity obj order by obj.id asc"),
    @NamedQuery(name = "FileEntity.findById", query = "select obj from FileEntity obj where obj.id = :ID order by obj.id asc"),
    @NamedQuery(name = "FileEntity.findByExercise", query = "select obj from FileEntity obj, "
            + "	  ExerciseEntity ex"
            + "		left join ex.files ef where obj.id = ef.id"
            + "	   and ex.id = :ID_EXERCISE "
            + " order by obj.id asc"),})
public class FileEntity extends BaseEntity implements ObjectWithId {

    @Id
    @Column(name = "ID_FILE", nullable = false, length = 4)
    private Long id;

    @Column(name = "FILE_NAME", length = 100, nullable = true)
    private String fileName;

    @Lob
    @Column(name = "FILE", length = 11, nullable = true)
    private byte[] file;

    // Not persisted, and read back only while no bytes are set, because getFileBase64 prefers
    // encoding the bytes.
    @Transient
    private String fileBase64;

    // Not persisted and rebuilt on every getDetalhes call, so a value passed to setDetalhes is
    // overwritten the next time it is read.
    @Transient
    private String detalhes;

    @Override
    public boolean equals(Object obj) {
        // Equality depends on the other object's id: if it has no id only the same instance is
        // equal, otherwise both id and file name must match.
        if (obj instanceof FileEntity) {
            FileEntity f = (FileEntity) obj;
            // a file without id is equal only to itself
            if (f.getId() == null) {
                return f == this;
            } else if (f.getId().equals(this.getId()) && Objects.equals(f.getFileName(), this.getFileName())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public byte[] getFile() {
        return file;
    }

    public void setFile(byte[] file) {
        this.file = file;
    }

    public String getDetalhes() {
        // A new formatter is built on each call; the pattern gives day/month/year with 24-hour
        // time to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        // The result is the bold name label, the name, a pipe separator, the bold date label and
        // the formatted date; a null file name is appended as the text null.
        this.detalhes = new StringBuilder("<b>Nome: </b>").append(fileName)
                .append(" | ")
                .append("<b>Data criÃ§Ã£o: </b>").append(sdf.format(this.getDataCriacao()))
                .toString();

        return this.detalhes;
    }

    public void setDetalhes(String detalhes) {
        this.detalhes = detalhes;
    }

    public String getFileBase64() {
        // When bytes exist, encoding wins over the stored text and runs again on each call.
        if (file != null) {
            return ImageUtils.getBase64(file);
        }

        return fileBase64;
    }

    public void setFileBase64(String fileBase64) {
        this.fileBase64 = fileBase64;
    }

}
