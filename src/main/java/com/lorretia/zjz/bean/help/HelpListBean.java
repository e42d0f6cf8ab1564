/*
 * A list of help entries under data; each Help holds a question, its answer and an image string.
 */
package com.lorretia.zjz.bean.help;

import java.util.List;

/**
 * 帮助列表
 */
public class HelpListBean {

    private List<Help> data;

    public List<Help> getData() {
        return data;
    }

    public void setData(List<Help> data) {
        this.data = data;
    }

    /**
     * 问题与回答, image 可为空
     */
    public static class Help {

        private String question;
        private String answer;
        private String image;

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        /**
         * Returns null for an entry that has no image.
         */
        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
